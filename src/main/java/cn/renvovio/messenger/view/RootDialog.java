/*
 * Declares an empty public class with no members beyond the default constructor.
 */
package cn.renvovio.messenger.view;

public class RootDialog {

}
