package app.reader.fallback;

/**
 * Declares no members; all behavior is inherited from ReaderManagerBase.
 */
public final class ReaderManagerFallback extends ReaderManagerBase {

}
