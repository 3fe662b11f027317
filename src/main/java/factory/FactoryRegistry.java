package factory;

/**
 * Where factories are registered; handed to a factory's constructor.
 */
public class FactoryRegistry {
}
