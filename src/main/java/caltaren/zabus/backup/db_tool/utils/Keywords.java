/*
 * Builds the keyword list once, on the first getInstance call, by reading the files/kwlist.h
 * resource next to Utils line by line and keeping each line the pattern matches as a Keyword. The
 * two keywordExist methods then scan that array for the lowercased input, one of them optionally
 * limited to a category. Utils.fmtId uses this lookup to decide whether an identifier must be
 * quoted.
 */
package caltaren.zabus.backup.db_tool.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Keywords {

    private static Keywords instance;

    static Keywords getInstance(){
        if(instance == null)
            instance = new Keywords();
        return instance;
    }

    private Keyword[] keys = new Keyword[10];

    private Keywords() {

        try {
            ArrayList<Keyword> tmp = new ArrayList<Keyword>();

            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                        Utils.class.getResourceAsStream("files/kwlist.h")));
            String line;
            // For a line PG_KEYWORD("abort", ABORT_P, UNRESERVED_KEYWORD), group 1 is abort and
            // group 2 is UNRESERVED_KEYWORD. The greedy .* makes group 2 the text after the last
            // ", ".
            String patternStr = "^PG_KEYWORD.+\"([a-z]+)\",.*, ([a-zA-Z_]+)";
            Pattern pattern = Pattern.compile(patternStr);

            while ((line = reader.readLine()) != null) {
                Matcher matcher = pattern.matcher(line);
                if(matcher.find()){
                    tmp.add(new Keyword(matcher.group(1), matcher.group(2)));
                }
            }
            keys = tmp.toArray(keys);
        } catch (IOException ex) {
            // A read failure is only logged, and the constructor returns with keys as it stood.
            Logger.getLogger(Keywords.class.getName()).log(Level.SEVERE, null, ex);
        }



    }


    /**
     * jesli kategoria category = 0 to wszystkie kategorie sa sprawdzane
     * */
    boolean keywordExist(String rawid, int category){

        boolean ret = false;

        // Stored names are lowercase, because the pattern takes only [a-z]+, so lowering the input
        // makes the check case insensitive: SELECT matches select.
        String tmp = rawid.toLowerCase();

        for(int i=0; i< keys.length; i++){
            // The loop does not stop at a hit. The result is true if any entry matches the name
            // and, unless category is 0, the category.
            if((category == 0 || keys[i].category == category) && keys[i].name.contentEquals(tmp))
                ret = true;
        }
        return ret;
    }

    boolean keywordExist(String rawid){

        boolean ret = false;

        String tmp = rawid.toLowerCase();

        for(int i=0; i< keys.length; i++){
            // Same scan as above with no category filter.
            if(keys[i].name.contentEquals(tmp))
                ret = true;
        }
        return ret;
    }
}
