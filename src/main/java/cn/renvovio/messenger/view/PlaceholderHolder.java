/*
 * Declares an empty package-private class with no members.
 */
package cn.renvovio.messenger.view;

class PlaceholderHolder {
}
