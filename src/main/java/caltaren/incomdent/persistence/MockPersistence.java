/*
 * Declares an empty class with no fields or methods.
 */
package caltaren.incomdent.persistence;

public class MockPersistence {
}
