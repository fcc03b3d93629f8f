package evdezo.cc.fileio;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class StreamOpener {

	private InputStream openFile(String source) throws FileNotFoundException {
		String filepath = UriScheme.FILE.stripScheme(source);
		return new BufferedInputStream(new FileInputStream(filepath), 32768);
	}

	private InputStream openAsset(Context context, String source) throws IOException {
		String filepath = UriScheme.ASSETS.stripScheme(source);
		return context.getAssets().open(filepath);
	}

	private InputStream openUnsupported(String source) {
		throw new UnsupportedOperationException(String.format(
                "Unsupported file source (%s)",
				source));
	}

	public InputStream open2(Context context, String source) throws IOException {
		switch (UriScheme.fromUri(source)) {
		case FILE:
			return openFile(source);
		case ASSETS:
			return openAsset(context, source);
		case UNKNOWN:
		default:
			// Any other scheme throws the unchecked UnsupportedOperationException rather than an
			// IOException.
			return openUnsupported(source);
		}
	}
}
