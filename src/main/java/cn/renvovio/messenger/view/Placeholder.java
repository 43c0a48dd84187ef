/*
 * An empty package-private class with no fields or methods.
 */
package cn.renvovio.messenger.view;

class Placeholder {
}
