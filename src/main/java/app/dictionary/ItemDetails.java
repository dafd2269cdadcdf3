/*
 * Holds what is shown for one dictionary item: its WordCard, its WordEntry parts, an int id array
 * and a String label array. setEntry rewrites placeholder senses only in parts that are already
 * stored, so setParts must be called before setEntry for that substitution to take effect.
 */
package app.dictionary;

public class ItemDetails {
    private WordCard entry;
    private WordEntry[] parts;
    private int[] ids;
    private String[] labels;

    public WordCard getEntry() {
        return entry;
    }

    public WordEntry[] getParts() {
        return parts;
    }

    public int[] getIds() {
        return ids;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setEntry(WordCard w) {
        entry = w;
        if (parts != null) {
            for (WordEntry p : parts) {
                // A first sense whose text is exactly "$" is a placeholder and takes the card's
                // note. Every part must have at least one sense, or the index fails.
                if ("$".equals(p.getSenses()[0].getText())) {
                    p.getSenses()[0].setText(w.getNote());
                }
            }
        }
    }

    public void setParts(WordEntry[] values) {
        parts = values;
    }

    /**
     * Resolves the part-of-speech label of each part from its index.
     */
    public void resolveNames() {
        // With no parts set, nothing is resolved.
        if (parts != null) {
            for (WordEntry e : parts) {
                e.setWord(PartOfSpeech.labelFor(e.getIndex()));
            }
        }
    }

    public void setIds(int[] values) {
        this.ids = values;
    }

    public void setLabels(String[] values) {
        this.labels = values;
    }

}
