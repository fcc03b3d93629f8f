/*
 * Classifies a source string by its leading scheme and strips that prefix. Matching is
 * case-insensitive against the scheme name followed by "://".
 */
package evdezo.cc.fileio;

import java.util.Locale;

public enum UriScheme {
	FILE("file"), ASSETS("assets"), UNKNOWN("");

	public String scheme;
	public String prefix;

	private UriScheme(String scheme) {
		this.scheme = scheme;
		this.prefix = scheme + "://";
	}

	public static UriScheme fromUri(String uri) {
		if (uri != null) {
			for (UriScheme value : values()) {
				if (value.matchesScheme(uri)) {
					return value;
				}
			}
		}
		// A null string, or one with no known prefix, gives UNKNOWN.
		return UNKNOWN;
	}

	private boolean matchesScheme(String uri) {
		return uri.toLowerCase(Locale.US).startsWith(prefix);
	}

	public final String stripScheme(String uri) {
		if (!matchesScheme(uri)) {
			throw new IllegalArgumentException(String.format(
                    "URI [%1$s] doesn't have expected scheme [%2$s]", uri, scheme));
		}
		return uri.substring(prefix.length());
	}
}
