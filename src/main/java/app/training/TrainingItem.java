/*
 * Holds one vocabulary pair as read from or written to the trainingItems table: two words, their
 * language codes, and the asking, correct and memorized values. The answered flag lives only in
 * memory, because none of the database writes include it.
 */
package app.training;

public class TrainingItem
{
    private int id;
    private String word1;
    private String word2;
    private String langCode1;
    private String langCode2;
    private int askingCount;
    private int correctCount;
    private boolean memorized;
    private boolean answered = false;

    int getAskingCount()
    {
        return askingCount;
    }

    int getCorrectCount()
    {
        return correctCount;
    }

    void setLangCode1(String langCode)
    {
        langCode1 = langCode;
    }

    void setLangCode2(String langCode)
    {
        langCode2 = langCode;
    }

    void setAskingCount(int count)
    {
        askingCount = count;
    }

    void setCorrectCount(int count)
    {
        correctCount = count;
    }

    /**
     * Takes the stored integer; any non-zero value counts as memorized.
     */
    public void setMemorized(int memorized)
    {
        this.memorized = memorized != 0;
    }

    void setWord1(String word)
    {
        word1 = word;
    }

    void setWord2(String word)
    {
        word2 = word;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public int getId()
    {
        return id;
    }

    public String getLangCode1()
    {
        return langCode1;
    }

    public String getLangCode2()
    {
        return langCode2;
    }

    public String getWord1()
    {
        return word1;
    }

    public String getWord2()
    {
        return word2;
    }

    public boolean isMemorized()
    {
        return memorized;
    }

    boolean isAnswered()
    {
        return answered;
    }

    void markAnswered()
    {
        answered = true;
    }
}
