package app.reader.fallback;

import com.obmeren.reader.ReaderManager;

/**
 * Declares no members; all behavior is inherited from ReaderManager.
 */
public final class ReaderManagerFallback extends ReaderManager {

}
