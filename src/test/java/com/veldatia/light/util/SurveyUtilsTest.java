/*
 * Checks the survey helpers: the label shown for each of the 18 pages, where some questions span
 * several sub-pages, and the text items built for the picker wheels.
 */
package com.veldatia.light.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SurveyUtilsTest {

    @Test
    public void stageLabelsNumberTheEighteenPagesAsThirteenQuestions() {
        assertEquals("1", SurveyUtils.getStageLabel(0));
        assertEquals("7", SurveyUtils.getStageLabel(6));
        // Page index 7 is the first sub-page of question 7, so it is labelled 7-1 rather than 8.
        assertEquals("7-1", SurveyUtils.getStageLabel(7));
        // Page index 14 is the third sub-page of question 11.
        assertEquals("11-3", SurveyUtils.getStageLabel(14));
        assertEquals("13", SurveyUtils.getStageLabel(17));
        // An index past the last page, 17, gives an empty label.
        assertEquals("", SurveyUtils.getStageLabel(18));
    }

    @Test
    public void wheelRangesAreInclusiveWithTheirUnit() {
        assertArrayEquals(new String[]{"3kg", "4kg", "5kg"}, SurveyUtils.buildNumericRange(3, 5, "kg"));
        // A start above the end gives an empty array rather than null.
        assertEquals(0, SurveyUtils.buildNumericRange(5, 3, "").length);
        String[] tenths = SurveyUtils.buildDecimalWeights();
        assertEquals(10, tenths.length);
        // The tenths run from .0 to .9, each carrying the kg unit.
        assertEquals(".0kg", tenths[0]);
        assertEquals(".9kg", tenths[9]);
    }
}
