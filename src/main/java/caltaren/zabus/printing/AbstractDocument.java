package caltaren.zabus.printing;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.List;
import com.lowagie.text.ListItem;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;
import com.sun.pdfview.PDFFile;

import caltaren.zabus.dao.Patient;
import caltaren.zabus.dao.PrintingFooterSettings;
import caltaren.zabus.dao.PrintingFooterSettingsController;
import caltaren.zabus.dao.User;
import caltaren.zabus.printing.ex.DocumentDefinitionException;
import caltaren.zabus.printing.ex.DocumentExportException;
import caltaren.zabus.printing.util.DocumentUtil;
import caltaren.zabus.security.auth.CurrentUser;
import caltaren.zabus.view.AddEditPrescriptionDialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Abstract implementation of PrintableDocument using iText. To create the
 * document, it is required to override writeContent() method and call
 * document manipulation methods like addTitle(..), addParagraph(..), addTable
 * etc.
 *
 */
public abstract class AbstractDocument implements PrintableDocument {

    protected final static float DEFAULT_SEPARATOR_THICKNESS = 5f;
    protected final static float TITLE_FONTSIZE_INCREASE = 4f;
    
    /**
     * Document object from Lowagie library used to store data in PDF format.
     * It is accessible in subclasses. 
     */
    protected Document document;
    
    /**
     * Document title, embed in "Info" section of PDF file.
     */
    private String documentName = "";

    /**
     * Common base font to be used in PDF document.
     */
    private BaseFont baseFont;

    /**
     * Left margin of the document
     */
    private float marginLeft;

    /**
     * Right margin of the document
     */
    private float marginRight;
    
    /**
     * Top margin of the document
     */
    protected float marginTop;
    
    /**
     * Bottom margin of the document
     */
    protected float marginBottom;

    /**
     * Rectangle containing page size.
     */
    private Rectangle pageSize;

    /**
     * Default font size as float
     */
    private float DEFAULT_FONT_SIZE = 14f;

    /**
     * Default font size of the document
     */
    private float defaultFontSize = DEFAULT_FONT_SIZE;

    /**
     * Default font color of the document
     */
    private Color defaultFontColor = Color.BLACK;

    /**
     * Default font name of the document.
     */
    private String defaultFontName = "Times-Roman";

    /**
     * Space which will be inserted after the next element. Reset to zero once
     * used.
     */
    private float spacingAfter;

    /**
     * Space which will be inserted before the next element. Reset to zero once
     * used.
     */
    private float spacingBefore;
    
    /**
     * True, if page numbers in footer should be added, false otherwise
     */
    protected boolean addPageNumbers = false;
    
    /**
     * Adds application name in the footer.
     */
    protected boolean addProducer = true;
    
    /**
     * Date format
     */
    protected DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

    /**
     * Common resource bundle available for each implementor to easy access i18n
     */
    protected ResourceBundle commonResourceBundle;
    
    private User loggedUser;
    
    protected PrintingFooterSettings footer = null;

    /**
     * Locale used for i18n messages.
     */
    protected final Locale pLocale;

    /**
     * Height of document footer [calculated].
     */
    protected float footerHeight = 0f;

    /**
     * Defines height of document header
     */
    protected float headerHeight = 0f;
    
    
    /**
     * All constructors use 50 for the left and right margins and 25 for the top and bottom, and
     * load the shared bundle for pLocale. Each one calls loadProperties, which needs a logged-in
     * user.
     */
    public AbstractDocument(Locale pLocale) {
        this.pageSize = PageSize.A4;
        this.marginLeft = 50f;
        this.marginRight = 50f;
        this.marginTop = 25f;
        this.marginBottom = 25f;

        this.commonResourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/SharedText", pLocale);
        this.pLocale = pLocale;

        loadProperties();
    }

    /**
     * @param rotate - true if paper size after rotation should be used
     */
    public AbstractDocument(Locale pLocale, boolean rotate) {
        // Rotating A4 gives landscape orientation, with width and height swapped.
        if (rotate) {
            this.pageSize = PageSize.A4.rotate();
        } else {
            this.pageSize = PageSize.A4;
        }
        this.marginLeft = 50f;
        this.marginRight = 50f;
        this.marginTop = 25f;
        this.marginBottom = 25f;

        this.commonResourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/SharedText", pLocale);
        this.pLocale = pLocale;

        loadProperties();
    }

    /**
     * @param pageSize - size of the page as rectangle
     */
    public AbstractDocument(Locale pLocale, Rectangle pageSize) {
        this.pageSize = pageSize;
        this.marginLeft = 50f;
        this.marginRight = 50f;
        this.marginTop = 25f;
        this.marginBottom = 25f;

        this.commonResourceBundle = ResourceBundle.getBundle("incomtech/zabus/printing/i18n/SharedText", pLocale);
        this.pLocale = pLocale;

        loadProperties();
    }

    /**
     * The pending spacing is added to whatever spacing the element already has, not put in its
     * place, and is then cleared, so one addSpacingAfter call affects only the next element added.
     */
    private void useSpacingAfter(Paragraph pParagraph) {
        pParagraph.setSpacingAfter(pParagraph.getSpacingAfter() + spacingAfter);
        spacingAfter = 0;
    }

    private void useSpacingBefore(Paragraph pParagraph) {
        pParagraph.setSpacingBefore(pParagraph.getSpacingBefore() + spacingBefore);
        spacingBefore = 0;
    }

    private void useSpacingAfter(Image pImage) {
        pImage.setSpacingAfter(pImage.getSpacingAfter() + spacingAfter);
        spacingAfter = 0;
    }

    private void useSpacingBefore(Image pImage) {
        pImage.setSpacingBefore(pImage.getSpacingBefore() + spacingBefore);
        spacingBefore = 0;
    }

    private void useSpacingAfter(PdfPTable pTable) {
        pTable.setSpacingAfter(pTable.spacingAfter() + spacingAfter);
        spacingAfter = 0;
    }

    private void useSpacingBefore(PdfPTable pTable) {
        pTable.setSpacingBefore(pTable.spacingBefore() + spacingBefore);
        spacingBefore = 0;
    }

    private BaseFont getBaseFont() throws DocumentException {
        try {
            if (baseFont == null) {
                // The font is created once and cached. A later setDefaultFontName has no effect
                // once any font has been requested. CP1250 is the encoding used for every text
                // drawn in this font.
                baseFont = BaseFont.createFont(defaultFontName, BaseFont.CP1250, BaseFont.EMBEDDED);
            }
        } catch (IOException ex) {
            // An IOException while loading the font is wrapped in an unchecked exception, so
            // callers get neither a DocumentException nor a DocumentDefinitionException for it.
            throw new RuntimeException(ex);
        }
        return baseFont;
    }

    /**
     * Returns chunk with rectangle icon, which can be added to other elements
     * of PDF file.
     * @param iconSize - size of the icon
     * @param color - color of the icon
     * @return icon as Chunk interface
     */
    private Chunk getRectangleIcon(int iconSize, Color color) throws DocumentException {
        BufferedImage img = new BufferedImage(iconSize, iconSize, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, iconSize, iconSize);
        try {
            // A null transparency color means every pixel of the filled square stays opaque.
            Image rect = Image.getInstance(img, null);

            // The last argument lets the chunk's line height change to fit the image.
            return new Chunk(rect, 0f, 0f, true);
        } catch (BadElementException ex) {
            throw new DocumentException(ex);
        } catch (IOException ex) {
            throw new DocumentException(ex);
        }

    }

    /**
     * Loads the currently logged user and the footer settings of his printing profile.
     */
    protected void loadProperties() {
        // loadProperties dereferences the current user, so a document can only be built while a
        // user is logged in.
        loggedUser = CurrentUser.getCurrentUser();

        // The footer profile is looked up from the current user's printing footer profile id and
        // is passed to PageFooter when the document is exported.
        footer = PrintingFooterSettingsController.getInstance().getProfileById(loggedUser.getPrintingFooterProfileId());
    }

    /**
     * Method responsible for document filling.
     * @throws DocumentException
     */
    protected void defineDocument() throws DocumentException {
        // The order matters: page size, margins and metadata have to be set before document.open()
        // so they apply to the first page, and close() has to come last so the writer flushes the
        // finished PDF.
        writerPaperProperties();
        writeMetaData();
        document.open();
        writeContent();
        document.close();
    }

    /**
     * Method responsible for writing paper properties (page size, margins).
     */
    private void writerPaperProperties() {
        document.setPageSize(pageSize);
        // Header and footer heights are added to the top and bottom margins so body text never
        // runs into the space the page event draws in. This must run after footerHeight is set in
        // exportToPdf or generatePdfFile, otherwise the margin leaves out the footer.
        document.setMargins(marginLeft, marginRight, marginTop + headerHeight, marginBottom + footerHeight);
    }

    /**
     * Method for writing document meta data (title, creator, creation date).
     */
    private void writeMetaData() {
        document.addTitle(documentName);
        document.addCreationDate();
        document.addCreator("incomDENT");
    }

    /**
     * Method responsible for document content insertion. This method must be overriden in subclasses.
     * @throws DocumentException thrown when content cannot be written.
     */
    protected abstract void writeContent() throws DocumentException;

    /**
     * Checks if value is null or empty string.
     * @param pValue - string to be checked
     * @return true if not null and not empty, false otherwise
     */
    protected boolean isValueNotEmpty(String pValue) {
        // A string made only of whitespace counts as empty.
        return (pValue != null && !pValue.trim().isEmpty());
    }

    /**
     * Returns font instance with given style and color.
     * 
     * @param pRelativeSize Relative size of the font. If it is 0, than
     * document's font size is used. If not, value will be added to default
     * font size.
     * @param pStyle - style of the font (like bold, italic etc.)
     * @param pColor - color of text
     * @return font instance
     * @throws DocumentException 
     */
    protected Font getFont(float pRelativeSize, FontStyle pStyle, Color pColor) throws DocumentException {
        // Size is relative: with the default of 14, getFont(4) gives 18 and getFont(-2) gives 12.
        return new Font(getBaseFont(), defaultFontSize + pRelativeSize, DocumentUtil.convertToLowagieFont(pStyle), pColor);
    }

    /**
     * Returns font instance with equal font color to default and given size and style
     * @param pRelativeSize - Relative size of the font. If it is 0, than
     * document's font size is used. If not, value will be added to default
     * font size.
     * @param pStyle - style of the font (like bold, italic etc.)
     * @return font instance
     * @throws DocumentException 
     */
    protected Font getFont(float pRelativeSize, FontStyle pStyle) throws DocumentException {
        return getFont(pRelativeSize, pStyle, defaultFontColor);
    }
    
    /**
     * Returns font in normal font style with specified size
     * @param relSize - relative size of the font - it will be added to document's default font size
     * @return font instance
     * @throws DocumentException 
     */
    protected Font getFont(float relSize) throws DocumentException {
        return getFont(relSize, FontStyle.NORMAL, defaultFontColor);
    }

    /**
     * Adds bold title with font size increased of TITLE_FONTSIZE_INCREASE
     * compared to default document font size.
     * @param pTitle - title text as string
     * @throws DocumentException 
     */
    protected void addTitle(String pTitle) throws DocumentException {
        addTitle(pTitle, getFont(TITLE_FONTSIZE_INCREASE, FontStyle.BOLD));
    }

    /**
     * Adds title using specified font with left text alignment
     * @param pTitle - content of the title
     * @param pFont - font which will be used while text insert
     * @throws DocumentException 
     */
    protected void addTitle(String pTitle, Font pFont) throws DocumentException {
        addTitle(pTitle, pFont, ElementAlignment.LEFT);
    }

    /**
     * Adds title with specified text content, font and text alignment
     * @param pTitle - content of the title
     * @param pFont - font of inserted text
     * @param pAlignment - text alignment
     * @throws DocumentException 
     */
    protected void addTitle(String pTitle, Font pFont, ElementAlignment pAlignment) throws DocumentException {
        Paragraph p = new Paragraph(new Chunk(pTitle, pFont));
        p.setAlignment(DocumentUtil.convertToLowagieAlignment(pAlignment));
        useSpacingAfter(p);
        useSpacingBefore(p);
        document.add(p);
    }

    /**
     * Adds horizontal separator without text
     * @throws DocumentException 
     */
    protected void addSeparator() throws DocumentException {
        addSeparator("", null);
    }

    /**
     * Adds horizontal separator with separator text content positioned in the middle
     * @param pSeparatorText - text shown within the separator
     * @throws DocumentException 
     */
    protected void addSeparator(String pSeparatorText) throws DocumentException {
        addSeparator(pSeparatorText, getFont(0));
    }

    /**
     * Adds horizontal separator with specified separator text content and text font.
     * Separator text is positioned in the middle of separator and without separator text,
     * line will be contiguous.
     * @param pSeparatorText - text shown within the separator
     * @param pFont - font of the separator text
     * @throws DocumentException 
     */
    protected void addSeparator(String pSeparatorText, Font pFont) throws DocumentException {

        Paragraph p = new Paragraph();
        p.add(new Chunk(new LineSeparator()));
        // An empty label produces a single line. A non-null label must be given, because equals is
        // called on it; the no-argument overload passes "" together with a null font.
        if (!pSeparatorText.equals("")) {
            p.add(new Chunk(pSeparatorText, pFont));
            p.add(new Chunk(new LineSeparator()));
        }
        useSpacingAfter(p);
        useSpacingBefore(p);
        document.add(p);
    }

    /**
     * Adds paragraph with text content and default font
     * @param pParagraphText - text content as string
     * @throws DocumentException 
     */
    protected void addParagraph(String pParagraphText) throws DocumentException {
        addParagraph(pParagraphText, getFont(0));
    }

    /**
     * Adds preformatted paragraph
     * @param pParagraph - paragraph to insert
     * @throws DocumentException 
     */
    protected void addParagraph(Paragraph pParagraph) throws DocumentException {
        useSpacingAfter(pParagraph);
        useSpacingBefore(pParagraph);
        document.add(pParagraph);
    }

    /**
     * Adds paragraphs with left text alignment and default indentation
     * @param pParagraphText - text content as string
     * @param pFont - font used to insert paragraph text
     * @throws DocumentException 
     */
    protected void addParagraph(String pParagraphText, Font pFont) throws DocumentException {
        addParagraph(pParagraphText, pFont, ElementAlignment.LEFT);
    }

    /**
     * Adds paragraph with specified paragraph text, font and text alignment
     * @param pParagraphText - text content as string
     * @param pFont - font used to insert paragraph text
     * @param pAlignment - text alignment
     * @throws DocumentException 
     */
    protected void addParagraph(String pParagraphText, Font pFont, ElementAlignment pAlignment) throws DocumentException {
        Paragraph p = new Paragraph(pParagraphText, pFont);
        p.setAlignment(DocumentUtil.convertToLowagieAlignment(pAlignment));
        useSpacingAfter(p);
        useSpacingBefore(p);
        document.add(p);
    }

    /**
     * Adds paragraph with specified text, font, text alignment and left-hand indentation
     * @param pParagraphText - text content as string
     * @param pFont - font instance
     * @param pAlignment - paragraph alignment
     * @param indentationLeft - float defining the left side indentation
     * @throws DocumentException 
     */
    protected void addParagraph(String pParagraphText, Font pFont, ElementAlignment pAlignment, float indentationLeft) throws DocumentException {
        Paragraph p = new Paragraph(pParagraphText, pFont);
        p.setAlignment(DocumentUtil.convertToLowagieAlignment(pAlignment));
        p.setIndentationLeft(indentationLeft);
        useSpacingAfter(p);
        useSpacingBefore(p);
        document.add(p);
    }

    /**
     * Adds text pair table with specified fonts
     * @param pLeftText - text from left side of the table
     * @param pLeftFont - font of left text
     * @param pRightText - text from right side of the table
     * @param pRightFont - font of right text
     * @throws DocumentException 
     */
    protected void addTextPairTable(String pLeftText, Font pLeftFont, String pRightText, Font pRightFont) throws DocumentException {
        addTextPairTable(pLeftText, pLeftFont, pRightText, pRightFont, 50f);
    }

    /**
     * Adds text pair table with specified text to insert, fonts and first column width percentage
     * @param pLeftText - content of the left side of the table
     * @param pLeftFont - left font of the table
     * @param pRightText - content of the right side of the table
     * @param pRightFont - right font font of the table
     * @param pFirstColWidthPercentage - width percentage of the left column
     * @throws DocumentException 
     */
    protected void addTextPairTable(String pLeftText, Font pLeftFont, String pRightText, Font pRightFont, float pFirstColWidthPercentage) throws DocumentException {
        addTextPairTable(pLeftText, pLeftFont, pRightText, pRightFont, pFirstColWidthPercentage, ElementAlignment.LEFT);
    }

    /**
     * Adds text pair to document using a single paragraph
     * @param pLeftText - content of left side of the row
     * @param pLeftFont - left side font
     * @param pRightText - content of right side of the row
     * @param pRightFont - right side font of the row
     * @param pAlignment - paragraph alignment
     * @throws DocumentException 
     */
    protected void addTextPair(String pLeftText, Font pLeftFont, String pRightText, Font pRightFont, ElementAlignment pAlignment) throws DocumentException {
        Paragraph p = new Paragraph();
        p.add(new Chunk(pLeftText, pLeftFont));
        p.add(new Chunk(pRightText, pRightFont));
        p.setAlignment(DocumentUtil.convertToLowagieAlignment(pAlignment));
        this.addParagraph(p);
    }

    /**
     * Add text pair with possibility of its alignment change
     * @param pLeftText - content of left row cell
     * @param pLeftFont - left font
     * @param pRightText - content of right row cell
     * @param pRightFont - right font
     * @param pFirstColWidthPercentage - float value between 0 and 100 defining width percentage of the left side of the row
     * @param pRightElAlignment - ElementAlignment object defining right side row alignment
     * @throws DocumentException 
     */
    protected void addTextPairTable(String pLeftText, Font pLeftFont, String pRightText, Font pRightFont, float pFirstColWidthPercentage, ElementAlignment pRightElAlignment) throws DocumentException {
        PdfPTable myTable = new PdfPTable(2);
        myTable.setWidthPercentage(100f);
        // The two widths are relative weights that add up to 100. Example: 25 gives a 25/75 split.
        // The value must be between 0 and 100, or the second column width becomes negative.
        myTable.setWidths(new float[]{pFirstColWidthPercentage, 100f - pFirstColWidthPercentage});
        PdfPCell fname = new PdfPCell(new Phrase(pLeftText, pLeftFont));
        fname.setBorder(PdfPCell.NO_BORDER);
        fname.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
        PdfPCell sname = new PdfPCell(new Phrase(pRightText, pRightFont));
        sname.setBorder(PdfPCell.NO_BORDER);
        sname.setHorizontalAlignment(DocumentUtil.convertToLowagieAlignment(pRightElAlignment));
        myTable.addCell(fname);
        myTable.addCell(sname);
        useSpacingAfter(myTable);
        useSpacingBefore(myTable);
        document.add(myTable);
    }

    /**
     * Adds image to the document [Lowagie pdf]
     * @param pImage - Java Awt image instance 
     * @param pAlignment - alignment of inserted image, use ElementAlignment enum class
     * @throws DocumentException 
     */
    protected void addImage(java.awt.Image pImage, ElementAlignment pAlignment) throws DocumentException {
        try {
            com.lowagie.text.Image img = com.lowagie.text.Image.getInstance(pImage, null);
            img.setAlignment(DocumentUtil.convertToLowagieAlignment(pAlignment));
            useSpacingAfter(img);
            useSpacingBefore(img);
            document.add(img);
        } catch (BadElementException ex) {
            throw new DocumentException(ex);
        } catch (IOException ex) {
            throw new DocumentException(ex);
        }
    }

    /**
     * Adds iText PdfPTable to the document
     * @param pTable - PDF table used for insertion
     * @throws DocumentException 
     */
    protected void addTable(PdfPTable pTable) throws DocumentException {
        try {
            // addTable ignores any pending spacing, unlike the other add methods, so that spacing
            // carries over to the element added after the table.
            document.add(pTable);
        } catch (DocumentException ex) {
            throw new DocumentException(ex);
        }
    }

    /**
     * Returns label with a rectangle icon of specified size and color drawn after it.
     * Example 'color legend' presented as rectangle on the right side of pLabel.
     * Without color only the label is returned.
     * @param pIconSize - size of square edge
     * @param pColor - square color
     * @param pLabel - text displayed at left side
     * @param pLabelFont - font of the label
     * @return instance of Paragraph with already inserted data
     * @throws DocumentException 
     */
    protected Paragraph getRectangleIcon(int pIconSize, Color pColor, String pLabel, Font pLabelFont) throws DocumentException {
        Paragraph ph = new Paragraph();

        // The opening parenthesis is placed before the icon only when a color is given, so the
        // label is printed without brackets when there is no color.
        if (pColor!=null) {
            pLabel+="(";
        }
        
        ph.add(new Chunk(pLabel, pLabelFont));
        
        if (pColor!=null) {
            ph.add(getRectangleIcon(pIconSize, pColor));
            ph.add(new Chunk(")", pLabelFont));
        }
        
        return ph;
    }

    /**
     * Adds itemized list with specified element indentation, list element symbol, and font used for text
     * @param pElements - list elements
     * @param pIndent - symbol indentation
     * @param pListSymbol - symbol put before each element
     * @param pFont - font of the elements
     * @throws DocumentException 
     */
    protected void addList(String[] pElements, float pIndent, String pListSymbol, Font pFont) throws DocumentException {
        List list = new List(pIndent);
        list.setListSymbol(pListSymbol);
        // The left indentation is always 20, whatever pIndent is; pIndent only sets the space
        // given to the symbol.
        list.setIndentationLeft(20);
        for (String el : pElements) {
            list.add(new ListItem(el, pFont));
        }
        // Lists do not use the pending spacing.
        document.add(list);
    }

    /**
     * Inserts empty lines into document
     * @param count - number of lines to insert
     * @throws DocumentException 
     */
    protected void addEmptyLines(int count) throws DocumentException {
        // Zero or a negative count adds nothing.
        for (int i = 0; i < count; i++) {
            // A single space is used because a paragraph with no content would not take up a line.
            document.add(new Paragraph(" "));
        }
    }

    /**
     * Adds free space after the next document element
     * @param pSpacing - spacing
     */
    protected void addSpacingAfter(float pSpacing) {
        // Repeated calls add up until the next element uses the total. Example: addSpacingAfter(5)
        // followed by addSpacingAfter(3) gives 8 on the next element.
        spacingAfter += pSpacing;
    }

    /**
     * Adds free space before the next document element
     * @param pSpacing - spacing
     */
    protected void addSpacingBefore(float pSpacing) {
        // Repeated calls add up until the next element uses the total, just like spacingAfter.
        spacingBefore += pSpacing;
    }

    
    /**
     * Inserts header into document
     *
     * @param pDoctor object containing user data
     * @throws DocumentException
     */
    protected void addHeaderData(User pDoctor) throws DocumentException {

        // Loads the current user and footer profile again, so later exports pick up the footer of
        // whoever is logged in at this point.
        loadProperties();

        DateFormat dateHeaderFormat;
        String dataFormat = pDoctor.getDateFormat();

        // An unknown or null format falls back to MEDIUM, the same as "MEDIUM" itself.
        if ("MEDIUM".equals(dataFormat)) {
            dateHeaderFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        } else if ("FULL".equals(dataFormat)) {
            dateHeaderFormat = DateFormat.getDateInstance(DateFormat.FULL);
        } else if ("LONG".equals(dataFormat)) {
            dateHeaderFormat = DateFormat.getDateInstance(DateFormat.LONG);
        } else {
            dateHeaderFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        }

        StringBuilder line1 = new StringBuilder();
        line1.append(this.commonResourceBundle.getString("print_prepared_by"));
        line1.append(pDoctor.getFirstName()).append(" ").append(pDoctor.getLastName());
        this.addParagraph(line1.toString());

        StringBuilder line2 = new StringBuilder();
        line2.append(this.commonResourceBundle.getString("specjalizations"));
        line2.append(pDoctor.getSpecialization());
        this.addParagraph(line2.toString());

        StringBuilder nrPwz = new StringBuilder();
        nrPwz.append(this.commonResourceBundle.getString("nr_pwz"));
        nrPwz.append(pDoctor.getNrpwz());

        // The header always shows the date at which the document is generated, not a date stored
        // with the record.
        String actualDate = this.commonResourceBundle.getString("print_prepared_day") + " " + dateHeaderFormat.format(new Date());
        this.addTextPairTable(nrPwz.toString(), this.getFont(0), actualDate, this.getFont(0), 50f, ElementAlignment.RIGHT);

    }

    /**
     * Method responsible for inserting doctor data (first name, last name) into
     * returned string.
     *
     * @param pDoctor object containing user data
     */
    protected String addDoctorName(User pDoctor) throws DocumentException {

        String doctorName = "";
        // A null first name is left out, but the separating space is still added before the last
        // name, so the result can begin with a space.
        if (pDoctor.getFirstName() != null) {
            doctorName = doctorName + pDoctor.getFirstName();
        }
        if (pDoctor.getLastName() != null) {
            doctorName = doctorName + " ";
            doctorName = doctorName + pDoctor.getLastName();
        }

        return doctorName;
    }

    /**
     * Returns formatted patient address (street, city, city code).
     *
     * @param pPatient patient
     * @return patient's address
     */
    protected String getFormattedPatientAddress(Patient pPatient) {

        StringBuilder sb = new StringBuilder();
        if (this.isValueNotEmpty(pPatient.getStreet())) {
            sb.append(pPatient.getStreet().trim());
        }
        if (this.isValueNotEmpty(pPatient.getCity())) {
            // The comma is added only when a street is already present, so an address that has
            // only a city starts with no separator.
            if (sb.length() > 0) {
                sb.append(", ");
            }

            // The city code is printed only together with a city; when there is no city, the code
            // is dropped.
            if (this.isValueNotEmpty(pPatient.getCityCode())) {
                sb.append(pPatient.getCityCode().trim()).append(" ");
            }

            sb.append(pPatient.getCity().trim());
        }

        return sb.toString();
    }

    /**
     * Method to print all main patient data (name, age, pesel, create date, address) to
     * pdf
     *
     * @param pPatient patient
     * @param pResourceBundle resource bundle with i18n texts
     * @param createDate creation date shown next to patient data
     * @throws DocumentException
     */
    protected void printMainPatientData(Patient pPatient, ResourceBundle pResourceBundle, String createDate) throws DocumentException {

        StringBuilder sb = new StringBuilder(25);

        sb.append(pPatient.getFirstName())
                .append(" ").append(pPatient.getLastName());
        if (pPatient.getBirthDay() != null) {
            sb.append(", ").append(pResourceBundle.getString("age")).append(" ");
            sb.append(AddEditPrescriptionDialog.getPatientAge(pPatient.getBirthDay(), null))
                    .append(" ").append(pResourceBundle.getString("years"));
        }

        if (this.isValueNotEmpty(pPatient.getPesel())) {
            sb.append(", ").append(pResourceBundle.getString("pesel")).append(" ").append(pPatient.getPesel());
        }

        if (this.isValueNotEmpty(createDate)) {
            sb.append(", ").append(pResourceBundle.getString("createDate")).append(" ").append(createDate);
        }

        // Prints a label row with an empty value, then a data row with an empty label, so the data
        // lines up under the value column.
        this.printPersonalData(pResourceBundle.getString("patient"), "", false);
        this.printPersonalData("", sb.toString(), false);

        // This check does not trim, so a street or city made only of whitespace still prints a
        // row, which can come out empty.
        if ((pPatient.getCity() != null && !pPatient.getCity().equalsIgnoreCase(""))
                || (pPatient.getStreet() != null && !pPatient.getStreet().equalsIgnoreCase(""))) {
            this.printPersonalData("", this.getFormattedPatientAddress(pPatient), false);
        }

    }

    /**
     * Prints personal data passed as parameters.
     *
     * @param pLabel text which will describe pText
     * @param pText text data to be printed in the same line as pLabel
     * @param pIsUnderline true, if pLabel should be underlined, false otherwise
     * @throws DocumentException
     */
    protected void printPersonalData(String pLabel, String pText, boolean pIsUnderline) throws DocumentException {

        if (pIsUnderline) {
            // The first column is always 25 percent wide here.
            this.addTextPairTable(pLabel, getFont(0, FontStyle.UNDERLINE), pText, getFont(0), 25f);
        } else {
            this.addTextPairTable(pLabel, getFont(0, FontStyle.NORMAL), pText, getFont(0), 25f);
        }
    }

    /**
     * Writes PDF file to a given destination, basing on document properties and
     * inserted elements. Creates a new document before the file is written.
     *
     * @param file output file
     * @throws DocumentDefinitionException
     * @throws DocumentExportException
     */
    @Override
    public void exportToPdf(File file) throws DocumentDefinitionException, DocumentExportException {
        // Each export starts with a new Document, so defineDocument and writeContent run again
        // every time it is called.
        document = new Document();
        OutputStream os = null;
        try {
            os = new FileOutputStream(file);
            PdfWriter writer = PdfWriter.getInstance(document, os);

            // Without a page event, footerHeight keeps whatever value it had before, which starts
            // at 0.
            if (addPageNumbers || addProducer) {
                PageFooter event = new PageFooter(document, getFont(-2), this.footer, addPageNumbers, addProducer, commonResourceBundle.getString("producer"), commonResourceBundle.getString("page"), this.marginBottom, this.pLocale);
                // footerHeight has to be set before defineDocument(), because
                // writerPaperProperties() reads it when it sets the bottom margin.
                this.footerHeight = event.getFooterHeight();
                writer.setPageEvent(event);
            }
            defineDocument();
        } catch (com.lowagie.text.DocumentException ex) {
            throw new DocumentDefinitionException(ex);
        } catch (FileNotFoundException fex) {
            throw new DocumentExportException(fex);
        }
    }

    /**
     * Generates PdfFile object
     * @return PdfFile object created in memory
     * @throws DocumentDefinitionException 
     */
    @Override
    public PDFFile generatePdfFile() throws DocumentDefinitionException {
        document = new Document();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            PdfWriter writer = PdfWriter.getInstance(document, baos);
            if (addPageNumbers || addProducer) {
                PageFooter event = new PageFooter(document, getFont(-2), this.footer, addPageNumbers, addProducer, commonResourceBundle.getString("producer"), commonResourceBundle.getString("page"), this.marginBottom, this.pLocale);
                // footerHeight has to be set before defineDocument(), because
                // writerPaperProperties() reads it when it sets the bottom margin.
                this.footerHeight = event.getFooterHeight();
                writer.setPageEvent(event);
            }
            defineDocument();
            // The bytes are only complete after defineDocument() has closed the document, so this
            // wrap must stay after that call.
            return new PDFFile(ByteBuffer.wrap(baos.toByteArray()));
        } catch (IOException ex) {
            throw new DocumentDefinitionException(ex);
        } catch (DocumentException ex) {
            throw new DocumentDefinitionException(ex);
        }
    }

    @Override
    public Color getDefaultFontColor() {
        return defaultFontColor;
    }

    @Override
    public void setDefaultFontColor(Color pDefaultFontColor) {
        this.defaultFontColor = pDefaultFontColor;
    }

    @Override
    public float getDefaultFontSize() {
        return defaultFontSize;
    }

    @Override
    public void setDefaultFontSize(float defaultFontSize) {
        this.defaultFontSize = defaultFontSize;
    }

    /**
     * Restores the default of 14 after setDefaultFontSize. Fonts that were already created keep
     * their size.
     */
    protected void resetDefaultFontSize() {
        this.defaultFontSize = DEFAULT_FONT_SIZE;
    }

    @Override
    public String getDefaultFontName() {
        return defaultFontName;
    }

    @Override
    public void setDefaultFontName(String defaultFontName) {
        this.defaultFontName = defaultFontName;
    }

    @Override
    public float getMarginBottom() {
        return marginBottom;
    }

    @Override
    public void setMarginBottom(float marginBottom) {
        this.marginBottom = marginBottom;
    }

    @Override
    public float getMarginLeft() {
        return marginLeft;
    }

    @Override
    public void setMarginLeft(float marginLeft) {
        this.marginLeft = marginLeft;
    }

    @Override
    public float getMarginRight() {
        return marginRight;
    }

    @Override
    public void setMarginRight(float marginRight) {
        this.marginRight = marginRight;
    }

    @Override
    public float getMarginTop() {
        return marginTop;
    }

    @Override
    public void setMarginTop(float marginTop) {
        this.marginTop = marginTop;
    }

    @Override
    public Rectangle getPageSize() {
        return this.pageSize;
    }

    @Override
    public void setPageSize(Rectangle pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public String getDocumentName() {
        return documentName;
    }

    @Override
    public void setDocumentName(String pDocumentName) {
        this.documentName = pDocumentName;
    }
}
