/*
 * String encodings; UTF-8 is the only value and the only one UrlCoding accepts.
 */
package app.ui.input;

public enum StringEncoding {
    NSUTF8StringEncoding,
}
