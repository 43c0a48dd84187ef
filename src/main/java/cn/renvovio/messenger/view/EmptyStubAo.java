/*
 * Declares an empty package-private class with no members or behavior.
 */
package cn.renvovio.messenger.view;

class EmptyStubAo {
}
