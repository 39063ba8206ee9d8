package app.waste;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one question with its answer letter and lettered options. Both lookups return the first
 * option that starts with the given text, or null if none does.
 */
class Question {
    public String question;
    public List<String> options = new ArrayList<>(4);
    public String answer;

    public String correctOption() {
        for (String op : options) {
            if (op.startsWith(answer)) {
                return op;
            }
        }
        return null;
    }

    public String optionStartingWith(String prefix) {
        for (String op : options) {
            if (op.startsWith(prefix)) {
                return op;
            }
        }
        return null;
    }
}
