package app.ui.input;

/**
 * Options for Base64 decoding.
 */

public enum DataDecodingOptions {
    /**
     * The single option; further options would be added as new constants after it.
     */
    NSDataBase64DecodingIgnoreUnknownCharacters,
}
