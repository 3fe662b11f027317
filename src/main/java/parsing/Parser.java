package parsing;

import error.UpdateException;

/**
 * Parses update notice data.
 */
public interface Parser {
    Object parseItems(Object input) throws UpdateException;
}
