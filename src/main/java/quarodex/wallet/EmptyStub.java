/*
 * Package-private class with no members beyond those inherited from Object.
 */
package quarodex.wallet;

class EmptyStub extends Object {
}
