/*
 * Holds a single row of premium-pay question texts in English and Spanish, plus a useDefault flag,
 * and keeps it in step with PremiumPayQuestionsTable. loadFromDB fills the fields from the stored
 * row and runs each text through SharedInstance.decodeString. parseXML overwrites fields from
 * server XML, then replaces the stored row and the table's version in one batch through
 * SharedInstance.processTransactions. The getters choose the Spanish field or the English one and
 * never return null. parseXML only changes fields whose elements appear in the XML, so a field
 * absent from the XML keeps its earlier value and is written back with the rest.
 */
package com.almezo.util.TableObjects;

import com.almezo.helpers.Cursor;
import com.almezo.util.Log;
import com.almezo.util.SharedInstance;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PremiumPayQuestionsTableObject {

    /**
     * Starts true, so an object that was never loaded or parsed reports that defaults apply.
     * loadFromDB sets it from a column value of 1, and parseXML from the text "true".
     */
    private boolean useDefault = true;

    private String btsViolationQuestion;
    private String btsViolationRequired;

    private String bntViolationQuestion;
    private String bntViolationRequired;

    private String coppAdherenceQuestion;
    private String coppAdherenceViolation;
    private String coppAdherenceRequired;

    private String coppOvertimeConfirmation;
    private String coppInjuryConfirmation;

    private String btsViolationQuestionEs;
    private String btsViolationRequiredEs;

    private String bntViolationQuestionEs;
    private String bntViolationRequiredEs;

    private String coppAdherenceQuestionEs;
    private String coppAdherenceViolationEs;
    private String coppAdherenceRequiredEs;

    private String coppOvertimeConfirmationEs;
    private String coppInjuryConfirmationEs;

    /**
     * Set only by parseXML's Version element and written to tableVersions; loadFromDB never reads
     * it back, so after a load it stays "".
     */
    private String version = "";

    public boolean useDefaults() {
        return useDefault;
    }

    /**
     * The language is compared with "ES" case-sensitively, so "es" or any other value gets the
     * English text, and a null language throws because equals is called on it. There is no
     * fallback between languages: with language "ES" and btsViolationQuestionEs null, the result
     * is "", even when the English text is set.
     */
    public String getBtsViolationQuestion(String language) {

        String result = btsViolationQuestion;

        if(language.equals("ES")) {
            result = btsViolationQuestionEs;
        }

        if(result == null) {
            result = "";
        }

        return result;
    }

    /**
     * Chooses between the two languages the same way as getBtsViolationQuestion, and maps a
     * missing text to "".
     */
    public String getBtsViolationRequired(String language) {

        String result = btsViolationRequired;

        if(language.equals("ES")) {
            result = btsViolationRequiredEs;
        }

        if(result == null) {
            result = "";
        }

        return result;
    }

    public String getBntViolationQuestion(String language) {

        String result = bntViolationQuestion;

        if(language.equals("ES")) {
            result = bntViolationQuestionEs;
        }

        if(result == null) {
            result = "";
        }

        return result;
    }

    public String getBntViolationRequired(String language) {

        String result = bntViolationRequired;

        if(language.equals("ES")) {
            result = bntViolationRequiredEs;
        }

        if(result == null) {
            result = "";
        }

        return result;
    }

    /**
     * Same selection rule as the other getters; the Spanish field is returned only for an exact
     * "ES".
     */
    public String getCoppAdherenceQuestion(String language) {

        String result = coppAdherenceQuestion;

        if(language.equals("ES")) {
            result = coppAdherenceQuestionEs;
        }

        if(result == null) {
            result = "";
        }

        return result;
    }

    public String getCoppAdherenceViolation(String language) {

        String result = coppAdherenceViolation;

        if(language.equals("ES")) {
            result = coppAdherenceViolationEs;
        }

        if(result == null) {
            result = "";
        }

        return result;
    }

    public String getCoppAdherenceRequired(String language) {

        String result = coppAdherenceRequired;

        if(language.equals("ES")) {
            result = coppAdherenceRequiredEs;
        }

        if(result == null) {
            result = "";
        }

        return result;
    }

    public String getCoppOvertimeConfirmation(String language) {

        String result = coppOvertimeConfirmation;

        if(language.equals("ES")) {
            result = coppOvertimeConfirmationEs;
        }

        if(result == null) {
            result = "";
        }

        return result;
    }

    /**
     * Same pattern; callers can rely on a non-null string but must treat "" as no text.
     */
    public String getCoppInjuryConfirmation(String language) {

        String result = coppInjuryConfirmation;

        if(language.equals("ES")) {
            result = coppInjuryConfirmationEs;
        }

        if(result == null) {
            result = "";
        }

        return result;
    }

    /**
     * Synchronized on this object, so two loads on the same instance don't interleave their field
     * writes. Only the first row is read. An empty table leaves every field, useDefault included,
     * as it was. The cursor is closed in both cases.
     */
    public synchronized void loadFromDB() {
        Cursor mCursor = new Cursor(SharedInstance.getDb().rawQuery("SELECT * FROM PremiumPayQuestionsTable", null));

        if(mCursor.getCount() > 0) {
            if (mCursor.moveToFirst()) {
                // Only the stored value 1 counts as true; 0 or any other number gives false. This
                // matches parseXML, which writes 1 or 0.
                useDefault = mCursor.getInt(mCursor.getColumnIndex("useDefault")) == 1 ? true : false;
                // Every text column goes through decodeString, which pairs with the encodeString
                // calls parseXML uses when it writes the row.
                btsViolationQuestion = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("btsViolationQuestion")));
                btsViolationRequired = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("btsViolationRequired")));
                bntViolationQuestion = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("bntViolationQuestion")));
                bntViolationRequired = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("bntViolationRequired")));
                coppAdherenceQuestion = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("coppAdherenceQuestion")));
                coppAdherenceViolation = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("coppAdherenceViolation")));
                coppAdherenceRequired = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("coppAdherenceRequired")));
                coppOvertimeConfirmation = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("coppOvertimeConfirmation")));
                coppInjuryConfirmation = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("coppInjuryConfirmation")));
                btsViolationQuestionEs = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("btsViolationQuestionEs")));
                btsViolationRequiredEs = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("btsViolationRequiredEs")));
                bntViolationQuestionEs = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("bntViolationQuestionEs")));
                bntViolationRequiredEs = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("bntViolationRequiredEs")));
                coppAdherenceQuestionEs = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("coppAdherenceQuestionEs")));
                coppAdherenceViolationEs = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("coppAdherenceViolationEs")));
                coppAdherenceRequiredEs = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("coppAdherenceRequiredEs")));
                coppOvertimeConfirmationEs = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("coppOvertimeConfirmationEs")));
                coppInjuryConfirmationEs = SharedInstance.decodeString(mCursor.getString(mCursor.getColumnIndex("coppInjuryConfirmationEs")));
            }
        }
        mCursor.close();
    }

    /**
     * Runs in two phases: it first walks the XML, assigning fields as text arrives, and only if
     * the walk finishes without an exception does it build and run the SQL that replaces the table
     * row and version.
     */
    public void parseXML(String xml) throws XmlPullParserException {

        // Stays empty until parsing succeeds, so a failed parse queues no statements.
        ArrayList<String> transactionQueue = new ArrayList<String>();

        //Parse new premium pay question data.
        try {
            XmlPullParserFactory pullParserFactory;

            pullParserFactory = XmlPullParserFactory.newInstance();
            // With namespace processing on, getName returns the local element name without any
            // prefix, which is what the name comparisons below expect.
            pullParserFactory.setNamespaceAware(true);
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(new StringReader(xml));

            // Names the element whose text is expected next. It is cleared on every closing tag,
            // so whitespace between elements, such as the newline after </Version>, sees "" and is
            // ignored. Text directly inside a wrapper element matches no branch either.
            String currentElement = "";

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {

                if(eventType == XmlPullParser.START_TAG) {

                    currentElement = parser.getName();
                }
                else if(eventType == XmlPullParser.TEXT) {

                    String htmltext = parser.getText();

                    // The exact text "__INVALID" is replaced by "" before assignment, so it never
                    // reaches a field or the table.
                    if (htmltext != null && htmltext.equals("__INVALID")) {
                        htmltext = "";
                    }

                    if(currentElement.equals("Version")) {
                        version = htmltext;
                    }
                    else if (currentElement.equals("UseDefault")) {
                        // Only the exact lowercase text "true" gives true; "True", "1" or empty
                        // text all give false.
                        useDefault = (htmltext != null && htmltext.equals("true")) ? true : false;
                    }
                    else if (currentElement.equals("btsViolationQuestion")) {
                        btsViolationQuestion = htmltext;
                    }
                    else if (currentElement.equals("btsViolationRequired")) {
                        btsViolationRequired = htmltext;
                    }
                    else if (currentElement.equals("bntViolationQuestion")) {
                        bntViolationQuestion = htmltext;
                    }
                    else if (currentElement.equals("bntViolationRequired")) {
                        bntViolationRequired = htmltext;
                    }
                    else if (currentElement.equals("coppAdherenceQuestion")) {
                        coppAdherenceQuestion = htmltext;
                    }
                    else if (currentElement.equals("coppAdherenceViolation")) {
                        coppAdherenceViolation = htmltext;
                    }
                    else if (currentElement.equals("coppAdherenceRequired")) {
                        coppAdherenceRequired = htmltext;
                    }
                    else if (currentElement.equals("coppOvertimeConfirmation")) {
                        coppOvertimeConfirmation = htmltext;
                    }
                    else if (currentElement.equals("coppInjuryConfirmation")) {
                        coppInjuryConfirmation = htmltext;
                    }
                    else if (currentElement.equals("btsViolationQuestionEs")) {
                        btsViolationQuestionEs = htmltext;
                    }
                    else if (currentElement.equals("btsViolationRequiredEs")) {
                        btsViolationRequiredEs = htmltext;
                    }
                    else if (currentElement.equals("bntViolationQuestionEs")) {
                        bntViolationQuestionEs = htmltext;
                    }
                    else if (currentElement.equals("bntViolationRequiredEs")) {
                        bntViolationRequiredEs = htmltext;
                    }
                    else if (currentElement.equals("coppAdherenceQuestionEs")) {
                        coppAdherenceQuestionEs = htmltext;
                    }
                    else if (currentElement.equals("coppAdherenceViolationEs")) {
                        coppAdherenceViolationEs = htmltext;
                    }
                    else if (currentElement.equals("coppAdherenceRequiredEs")) {
                        coppAdherenceRequiredEs = htmltext;
                    }
                    else if (currentElement.equals("coppOvertimeConfirmationEs")) {
                        coppOvertimeConfirmationEs = htmltext;
                    }
                    else if (currentElement.equals("coppInjuryConfirmationEs")) {
                        coppInjuryConfirmationEs = htmltext;
                    }
                }
                else if(eventType == XmlPullParser.END_TAG) {

                    currentElement = "";
                }

                // next() also reports whitespace between tags as TEXT events, and the
                // currentElement reset above keeps them from overwriting fields.
                eventType = parser.next();
            }
        }
        catch (Exception e) {
            //If an exception is thrown, the stored data and version are kept as they are.
            e.printStackTrace();
            // Fields assigned before the failure stay changed in memory, although nothing is
            // written to the table.
            return;
        }

        //Parse complete. Replace our data with the xml data.
        transactionQueue.add("DELETE FROM PremiumPayQuestionsTable");
        // The version is encoded and wrapped in single quotes inside the SQL text.
        transactionQueue.add("UPDATE tableVersions SET PremiumPayQuestionsTable = '" + SharedInstance.encodeString(version) + "'");

        // INSERT ... SELECT with literal values yields exactly one row. The column list and the
        // value list must stay in the same order, because values are matched by position.
        // useDefault is written as 1 or 0 to suit loadFromDB's test.
        String insertRow = "INSERT INTO PremiumPayQuestionsTable (useDefault, btsViolationQuestion, btsViolationRequired, bntViolationQuestion, bntViolationRequired\n" +
                ", coppAdherenceQuestion, coppAdherenceViolation, coppAdherenceRequired, coppOvertimeConfirmation\n" +
                ", coppInjuryConfirmation, btsViolationQuestionEs, btsViolationRequiredEs, bntViolationQuestionEs,\n" +
                "bntViolationRequiredEs, coppAdherenceQuestionEs, coppAdherenceViolationEs, coppAdherenceRequiredEs\n" +
                ", coppOvertimeConfirmationEs, coppInjuryConfirmationEs) " +
                "SELECT " + (useDefault ? 1 : 0)
                + ", '" + SharedInstance.encodeString(btsViolationQuestion)
                + "', '" + SharedInstance.encodeString(btsViolationRequired)
                + "', '" + SharedInstance.encodeString(bntViolationQuestion)
                + "', '" + SharedInstance.encodeString(bntViolationRequired)
                + "', '" + SharedInstance.encodeString(coppAdherenceQuestion)
                + "', '" + SharedInstance.encodeString(coppAdherenceViolation)
                + "', '" + SharedInstance.encodeString(coppAdherenceRequired)
                + "', '" + SharedInstance.encodeString(coppOvertimeConfirmation)
                + "', '" + SharedInstance.encodeString(coppInjuryConfirmation)
                + "', '" + SharedInstance.encodeString(btsViolationQuestionEs)
                + "', '" + SharedInstance.encodeString(btsViolationRequiredEs)
                + "', '" + SharedInstance.encodeString(bntViolationQuestionEs)
                + "', '" + SharedInstance.encodeString(bntViolationRequiredEs)
                + "', '" + SharedInstance.encodeString(coppAdherenceQuestionEs)
                + "', '" + SharedInstance.encodeString(coppAdherenceViolationEs)
                + "', '" + SharedInstance.encodeString(coppAdherenceRequiredEs)
                + "', '" + SharedInstance.encodeString(coppOvertimeConfirmationEs)
                + "', '" + SharedInstance.encodeString(coppInjuryConfirmationEs)
                + "'";
        // encodeString leaves a question sent without wording null, which the quotes above would
        // store as the word "null" (shown in the form): it is stored as NULL
        insertRow = insertRow.replace("'null'", "NULL");

        // The queue runs in this order: DELETE, then the version UPDATE, then this INSERT.
        // Deleting first leaves the table with just the one row that loadFromDB's moveToFirst
        // reads.
        transactionQueue.add(insertRow);
        // Logs the full statement, question texts included.
        Log.v("PremiumPayQuestionsTable Object", insertRow);
        // Hands the three statements to SharedInstance, which runs them against the database.
        SharedInstance.processTransactions(transactionQueue);
    }

}
