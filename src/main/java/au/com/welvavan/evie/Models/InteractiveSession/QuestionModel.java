package au.com.welvavan.evie.Models.InteractiveSession;

import java.util.ArrayList;

/**
 * The session's current poll question. Type 1 is a star rating, 2 yes/no and 3 a choice list.
 */
public class QuestionModel {
    public int id;
    public int type;
    public String text;
    public ArrayList<ChoiceOption> options = new ArrayList<ChoiceOption>();

    /**
     * Returns 0 when options is empty. Counts are summed exactly as the server sent them.
     */
    public int getTotalVotes() {
        int total = 0;
        for (ChoiceOption option : options)
            total += option.count;
        return total;
    }
}
