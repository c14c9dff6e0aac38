package inc.chaos.writer;

import java.io.IOException;

/**
 * A writer of text whose output is a T.
 */
public interface ChaosWriter<T> {

    /**
     * Each call returns the writer so that calls can be chained.
     */
    ChaosWriter<T> write(String text) throws IOException;

    ChaosWriter<T> tab() throws IOException;

    ChaosWriter<T> newLine() throws IOException;

    T getOutput();
}
