/*
 * Describes one question in an object-state questionnaire: text lines, default answer, answer type
 * code, optional photo and comment support, group, type, and flags for which questionnaires it
 * belongs to. Both nested enums turn stored integer codes back into constants, returning null for
 * unknown codes. toString renders the object as JSON with Gson.
 */
package pl.garbevio.m.comboclientmobile.model;

import com.google.gson.Gson;

import java.io.Serializable;

import pl.garbevio.comboclientmobile.tools.ReflectionUtils;

public class ObjStateQuestion implements Serializable {
    public int IndexId;
    public String Culture;
    public String FirstLine;
    public String SecondLine;
    public boolean CheckedByDefault;

    /**
     * Stored as the raw short code, not the enum. AnswerTypes.fromValue converts it back. The
     * default is Bool (0).
     */
    public short AnswerType = AnswerTypes.Bool.value;

    public enum QuestionnaireModes {
        Unspecified(0),
        StartUsage(1),
        StopUsage(2),
        StopStartUsage(3),
        Cancel(4),
        ReportProblem(5),;

        public final int value;

        private QuestionnaireModes(int value) {
            this.value = value;
        }

        /**
         * Linear scan over values(). Returns null for an unmatched code, so callers must handle
         * null.
         */
        public static QuestionnaireModes fromValue(int value) {
            for (QuestionnaireModes x : values()) {
                if (x.value == value)
                    return x;
            }
            return null;
        }
    }

    public enum AnswerTypes {
        Bool((short) 0),
        FiveFaces((short) 1),;

        public final short value;

        private AnswerTypes(short value) {
            this.value = value;
        }

        /**
         * Works the same way as QuestionnaireModes.fromValue, but for short answer-type codes.
         */
        public static AnswerTypes fromValue(short value) {
            for (AnswerTypes x : values()) {
                if (x.value == value)
                    return x;
            }
            return null;
        }
    }


    public String ExtendedDescription;

    public String PhotoBase64String;

    public boolean SupportsComment;

    public boolean SupportsPhoto;

    public String AddDescriptionButtonText;

    public String EditDescriptionButtonText;

    public String AdditionalInfo;


    public boolean IsDescriptionCheckedExclusive;

    public int GroupId;

    public int Type;

    public boolean IsRentStartQuestionnaire;

    public boolean RequiredToProceed;

    public boolean RequiredToResign;

    public boolean IsReservationCancelQuestionnaire;

    public boolean IsRentStopStartQuestionnaire;

    public boolean IsRentStopQuestionnaire;

    public boolean IsReportProblemQuestionnaire;

    /**
     * Passes field copying from x to ReflectionUtils.copyNonFinalFields, scoped to
     * ObjStateQuestion.class.
     */
    public ObjStateQuestion(ObjStateQuestion x) {
        ReflectionUtils.copyNonFinalFields(x, this, ObjStateQuestion.class);
    }

    public ObjStateQuestion() {
    }

    @Override
    public String toString() {
        // A new Gson is created on every call. By default Gson leaves out null fields. Any
        // PhotoBase64String that is set is written into the output in full.
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
