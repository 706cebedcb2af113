package au.com.welvavan.evie.Models.InteractiveSession;

/**
 * One answer option of a poll question, with the votes it has so far.
 */
public class ChoiceOption {
    public int id;
    public String label;
    /**
     * getTotalVotes sums these counts to give the question's total.
     */
    public int count;
}
