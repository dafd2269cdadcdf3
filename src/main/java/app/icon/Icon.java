package app.icon;

/**
 * Symbols drawn with the icon font (assets/fonts/seguisym.ttf, a copy of DejaVu Sans); every glyph
 * below is one that font holds, so none falls back to another font.
 */
public enum Icon {
    Cancel("\u2715"),         // ✕
    Cancel1("\u2716"),        // ✖
    Check("\u2713"),          // ✓
    CheckBox("\u2611"),       // ☑
    CheckBoxEmpty("\u2610"),  // ☐
    Circle("\u25CF"),         // ●
    CircleEmpty("\u25CB"),    // ○
    Clock("\u25F7"),          // ◷
    Copy("\u2750"),           // ❐
    Delete("\u2327"),         // ⌧
    DownDir("\u25BE"),        // ▾
    Exclamation("\u26A0"),    // ⚠
    Heart("\u2665"),          // ♥
    HeartLine("\u2661"),      // ♡
    Info("\u2139"),           // ℹ
    LeftArrowM("\u2190"),     // ←
    Lightbulb("\u263C"),      // ☼
    ListBullet("\u2261"),     // ≡
    MenuBold("\u2630"),       // ☰
    Microphone("\u2B24"),     // ⬤ (the font has no microphone; a record dot)
    Minus("\u2212"),          // −
    Next("\u276F"),           // ❯
    Play("\u25B6"),           // ▶
    /**
     * Plus and Question use plain ASCII characters.
     */
    Plus("+"),
    Previous("\u276E"),       // ❮
    Puzzle("\u2756"),         // ❖
    Question("?"),
    Refresh("\u21BB"),        // ↻
    Remove("\u232B"),         // ⌫
    RightArrow("\u2794"),     // ➔
    RightArrowM("\u2192"),    // →
    RightDir("\u25B8"),       // ▸
    Search("\u26B2"),         // ⚲ (the font has no magnifying glass)
    Share("\u27A6"),          // ➦
    Sort("\u21C5"),           // ⇅
    Sound("\u266B"),          // ♫ (the font has no speaker)
    Star("\u2605"),           // ★
    StarLine("\u2606"),       // ☆
    Stop("\u25A0"),           // ■
    Switch("\u21C4"),         // ⇄
    ThreePoints("\u22EF"),    // ⋯
    Translate("\u21C6");      // ⇆

    /**
     * Names give the use: Microphone, Search and Sound draw the symbols noted beside them, not the
     * pictures their names suggest.
     */
    public final String glyph;

    Icon(String glyph) {
        this.glyph = glyph;
    }
}
