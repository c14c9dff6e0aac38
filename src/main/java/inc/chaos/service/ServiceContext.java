package inc.chaos.service;

import inc.chaos.security.identity.Caller;

import java.io.Serializable;

import org.slf4j.Logger;

/**
 * What a service sees of the call it runs in: its log, its caller and the rollback of its work.
 */
public interface ServiceContext extends Serializable {

    /**
     * The context is Serializable, so any state an implementation holds must serialize with it.
     */
    Logger log();

    /**
     * Marks the current call's work for rollback.
     */
    void rollback();

    Caller getCaller();
}
