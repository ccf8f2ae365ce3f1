package editor;

/**
 * Counts of a text for the word-count dialog.
 */
public final class TextStatistics {

    private TextStatistics() {
    }

    /**
     * Fills out[0] with the words (each CJK character is one word, a run of other letters or
     * digits is one word), out[1] with the characters that are not white space and out[2] with
     * all characters.
     */
    public static void count(String text, int[] out) {
        int words = 0;
        int nonSpace = 0;
        boolean inWord = false;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (Character.isWhitespace(cp)) {
                inWord = false;
                continue;
            }
            nonSpace++;
            if (Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN) {
                words++;
                inWord = false;
            } else if (Character.isLetterOrDigit(cp)) {
                if (!inWord) words++;
                inWord = true;
            } else {
                inWord = false;
            }
        }
        out[0] = words;
        out[1] = nonSpace;
        out[2] = text.codePointCount(0, text.length());
    }
}
