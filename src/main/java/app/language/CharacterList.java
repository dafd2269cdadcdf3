package app.language;

import java.util.ArrayList;

/**
 * The characters of a string, in order.
 */
public class CharacterList extends ArrayList<Character> {

    public CharacterList(String characters) {
        // Capacity is set to the string length, so the adds never resize the list.
        super(characters.length());
        for (char c : characters.toCharArray()) {
            add(c);
        }
    }
}
