/*
 * Holds a user's nickname and grade id, plus grade and subject coverage holders that each map a
 * string key to a list of long ids; evaluateCoverage delegates to accessMyRecord.
 */
package com.quavovo.lib3rd.beans;

import java.util.HashMap;
import java.util.List;

public class ModelUser {

    private final String nickName;

    public static class Coverage {
        public static class GradeCoverage {
            private HashMap<String, List<Long>> mapGrade2IdConsume = null;
        }
        public static class SubjectCoverage {
            private HashMap<String, List<Long>> mapSubject2IdConsume = null;

        }
    }

    /**
     * The -1 default is always replaced, because the only constructor assigns the given grade id.
     */
    private int idGrade = -1;

    private Coverage.GradeCoverage myCoverageGrade;
    private Coverage.SubjectCoverage myCoverageSubject;

    public ModelUser(String nickName, int idGrade) {
        this.nickName = nickName;
        this.idGrade = idGrade;
    }

    public void evaluateCoverage()
    {
        accessMyRecord();

    }

    private void guessMyGrade() {

    }

    private void accessMyRecord() {

    }
}
