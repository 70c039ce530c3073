/*
 * Holds one keyword name with a numeric category code. The constructor maps the category text onto
 * one of four codes, which lets Keywords narrow a lookup to one category.
 */
package caltaren.zabus.backup.db_tool.utils;

class Keyword {
    public static int UNRESERVED_KEYWORD    = 1;
    public static int RESERVED_KEYWORD      = 2;
    public static int TYPE_FUNC_NAME_KEYWORD= 3;
    public static int COL_NAME_KEYWORD      = 4;

    public int category;
    public String name = "";

    Keyword(String _name, String categoryName){
        this.name = _name;

        // Matching is exact and case sensitive. An unknown category only prints a message and
        // leaves category at its default 0, which keywordExist(String, int) matches only when
        // asked for category 0.
        if(categoryName.contentEquals("UNRESERVED_KEYWORD")) {
            category = UNRESERVED_KEYWORD;
        } else if(categoryName.contentEquals( "RESERVED_KEYWORD")) {
            category = RESERVED_KEYWORD;
        } else if (categoryName.contentEquals("TYPE_FUNC_NAME_KEYWORD")) {
            category = TYPE_FUNC_NAME_KEYWORD;
        } else if(categoryName.contentEquals("COL_NAME_KEYWORD")){
            category = COL_NAME_KEYWORD;
        } else {
            System.out.println("Not implemented keyword category" + categoryName);
        }
    }

}
