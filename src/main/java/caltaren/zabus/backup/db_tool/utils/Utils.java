package caltaren.zabus.backup.db_tool.utils;

/**
 * Helpers for formatting identifiers in generated SQL.
 */
public class Utils {


    /**
     * Jest postgres keyword
     * */
    public static boolean keywordExistForTableName(String rawid) {
        Keywords keywords = Keywords.getInstance();

        return keywords.keywordExist(rawid);
        
    }

    /**
     * Returns the identifier unchanged if it is plain lowercase and not a keyword, otherwise
     * wrapped in double quotes, e.g. "name" stays name, "Name" becomes "\"Name\"", "select"
     * becomes "\"select\"". Embedded quotes are doubled. An empty string throws on charAt(0).
     */
    public static String fmtId(String rawid) {
        boolean need_quotes = false;



        // The first character may not be a digit, so only a-z or underscore pass here.
        if ((rawid.charAt(0) >= 'a' && rawid.charAt(0) <= 'z') || rawid.charAt(0) == '_') {
            for (int i = 0; i < rawid.length(); i++) {
                char cp = rawid.charAt(i);


                    if (! ( (cp >= 'a' && cp <= 'z') || (cp >= '0' && cp <= '9') || (cp == '_') ) ) {
                        /*
                         * Everything must be letter, digit, or underscore.  We cannot assume
                         * even digits are safe, since there are probably locales for which
                         * digits are not letters.
                         */
                        need_quotes = true;
                        break;

                    }




                }

        } else {
                /* otherwise, it sure ain't lowercase */
                need_quotes = true;
        }

        // The keyword check runs only for names that passed the character test.
        if(!need_quotes && keywordExistForTableName(rawid))
            need_quotes = true;

        if(need_quotes)
            return "\"" + rawid.replace("\"", "\"\"") +  "\"";
        else
            return rawid;


    }
}
