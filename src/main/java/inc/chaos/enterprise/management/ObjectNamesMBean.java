/*
 * Implements List<ObjectName> by forwarding each call to a wrapped list, so it can be registered
 * as an MBean that exposes a collection of names. The constructor keeps the given list rather than
 * copying it, so changes made through either reference show in both. The no-arg constructor starts
 * with an empty ArrayList. getSize and list provide the size and the backing list as bean-style
 * getters alongside the List methods.
 */
package inc.chaos.enterprise.management;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.management.ObjectName;

/**
 * represent a List of ObjectNames
 *
 */
public class ObjectNamesMBean implements List<ObjectName> {
    private List<ObjectName> names;

    /**
     * A null list is accepted here and fails only on first use.
     */
    public ObjectNamesMBean(List<ObjectName> names) {
        this.names = names;
    }

    public ObjectNamesMBean() {
        this.names = new ArrayList<ObjectName>();
    }

    public boolean add(ObjectName objectName) {
        return names.add(objectName);
    }

    public boolean remove(Object o) {
        return names.remove(o);
    }

    public boolean containsAll(Collection<?> objectNames) {
        return names.containsAll(objectNames);
    }

    public boolean addAll(Collection<? extends ObjectName> objectNames) {
        return names.addAll(objectNames);
    }

    public boolean addAll(int i, Collection<? extends ObjectName> objectNames) {
        return names.addAll(i, objectNames);
    }

    public boolean removeAll(Collection<?> objectNames) {
        return names.removeAll(objectNames);
    }

    public boolean retainAll(Collection<?> objectNames) {
        return names.retainAll(objectNames);
    }

    public void clear() {
        names.clear();
    }

    @Override
    public boolean equals(Object o) {
        // Compares the wrapped list with o, so an instance equals any List holding the same names
        // in order; hashCode matches through the same delegation.
        return names.equals(o);
    }

    @Override
    public int hashCode() {
        return names.hashCode();
    }

    public ObjectName get(int i) {
        return names.get(i);
    }

    public ObjectName set(int i, ObjectName objectName) {
        return names.set(i, objectName);
    }

    public void add(int i, ObjectName objectName) {
        names.add(i, objectName);
    }

    public ObjectName remove(int i) {
        return names.remove(i);
    }

    public int indexOf(Object o) {
        return names.indexOf(o);
    }

    public int lastIndexOf(Object o) {
        return names.lastIndexOf(o);
    }

    public ListIterator<ObjectName> listIterator() {
        return names.listIterator();
    }

    public ListIterator<ObjectName> listIterator(int i) {
        return names.listIterator(i);
    }

    /**
     * The sublist is a view of the backing list, so changes through it reach this object.
     */
    public List<ObjectName> subList(int i, int i1) {
        return names.subList(i, i1);
    }

    public int getSize() {
        return names.size();
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public List<ObjectName> list() {
        return names;
    }

    public int size() {
        return names.size();
    }

    public boolean isEmpty() {
        return names.isEmpty();
    }

    public boolean contains(Object o) {
        return names.contains(o);
    }

    public Iterator<ObjectName> iterator() {
        return names.iterator();
    }

    public Object[] toArray() {
        return names.toArray();
    }

    public <T> T[] toArray(T[] ts) {
        return names.toArray(ts);
    }

}
