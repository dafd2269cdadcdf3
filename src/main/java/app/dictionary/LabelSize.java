/*
 * Pairs a display text with a fixed float size. toString returns the text, and equality depends
 * only on the text.
 */
package app.dictionary;

public class LabelSize {

    private final float size;
    private String text;

    public LabelSize(String s, float size) {
        text = s;
        this.size = size;
    }

    public float getSize() {
        return size;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (obj == null)
            return false;
        if (obj instanceof LabelSize) {
            LabelSize actual = ((LabelSize) obj);
            // Size is ignored, so labels with equal text but different sizes are equal. The other
            // label's text must be non-null.
            return actual.text.equals(this.text);
        }
        return false;
    }

    @Override
    public String toString() {
        return text;
    }
}
