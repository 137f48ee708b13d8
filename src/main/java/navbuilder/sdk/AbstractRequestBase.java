package navbuilder.sdk;

/**
 * Adds no members; it only fixes EntityFilter as the base for its subclasses.
 */
abstract class AbstractRequestBase extends EntityFilter {
}
