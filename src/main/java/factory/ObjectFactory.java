package factory;

/**
 * Makes a new object.
 */
public interface ObjectFactory {
    Object create();
}
