package fetch;

import error.UpdateException;

/** Produces the raw value a Job parses. */
public interface Source<T> {
    Object call() throws UpdateException;
}
