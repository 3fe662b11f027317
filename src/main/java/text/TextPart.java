package text;

/** A piece of text that ErrorCorrectionUtils.appendTriple appends; nothing else is asked of it. */
public interface TextPart {
}
