/*
 * Reads every question once from a "#"-separated file, shuffles them with a fixed seed and gives
 * each level its own block of questionsPerLevel questions. currentLevel is the static level shared
 * by the exam screens and the progress file.
 */
package app.waste;

import app.AppGlobals;
import app.platform2.AssetLoader;
import app.util.text.UrlValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

class QuestionBank {
    static int currentLevel = 1;
    static int questionsPerLevel = 5;
    static List<Question> allQuestions;
    static int pageCount;
    int levelNumber;
    List<Question> levelQuestions;

    static void setCurrentLevel(int level) {
        currentLevel = level;
    }

    static QuestionBank loadCurrent() {
        return loadLevel(currentLevel);
    }

    static QuestionBank loadLevel(int col) {
        if(allQuestions==null) {
            loadQuestions();
        }
        QuestionBank level = new QuestionBank();
        level.levelNumber = col;
        // Zero-based from this point.
        col--;
        // levels past the last page start over from the first page
        while (col >= pageCount) {
            col -= pageCount;
        }
        // Level 3 takes questions 10 to 14.
        int start = col * questionsPerLevel;
        int endIdx = start+questionsPerLevel;
        // subList returns a view into allQuestions, not a copy.
        level.levelQuestions = allQuestions.subList(start,endIdx);
        return level;
    }

    static void loadQuestions(){
        List<String> lines = AssetLoader.readLines("res/laji_intro/waste_question.txt");
        allQuestions = new ArrayList<>(200);
        for(String line:lines){
            Question q = new Question();
            allQuestions.add(q);
            String[] fields = UrlValidator.split(line,"#");
            // Field 0 is the answer letter, field 1 the question text, and the remaining fields
            // are the options.
            q.answer = fields[0];
            q.question = fields[1];
            for(int i=2;i<fields.length;i++){
                q.options.add(fields[i]);
            }
        }
        // The fixed seed gives the same order on every run, so each level always gets the same
        // questions.
        Collections.shuffle(allQuestions,new Random(3));
        // Questions left over after the last full block are never served, e.g. 203 lines give 40
        // pages.
        pageCount = allQuestions.size() / questionsPerLevel;
        AppGlobals.log("max_page:"+pageCount);
    }
}
