package caltaren.zabus.reminder.util;

import java.text.Normalizer;

/**
 * Przygotowuje tekst do wysłania sms-em przez adres bramki: polskie litery zamienia na ich
 * odpowiedniki bez znaków diakrytycznych (pozostałe litery z akcentami tak samo), a końce linii
 * na spacje, bo treść trafia do jednej linii adresu URL. Sekwencje "%20" zostają nietknięte.
 */
public class StringConverter
{
    /**
     * Letters are matched by position, so both strings must keep the same length and order.
     */
    private static final String POLISH = "ąćęłńóśźżĄĆĘŁŃÓŚŹŻ";
    private static final String PLAIN  = "acelnoszzACELNOSZZ";

    private static StringConverter instance;

    private StringConverter()
    {
    }

    public static synchronized StringConverter getInstance()
    {
        if (instance == null)
        {
            instance = new StringConverter();
        }
        return instance;
    }

    /**
     * @param pText tekst wiadomości
     * @return tekst złożony wyłącznie ze znaków ASCII
     */
    public String convert(String pText)
    {
        if (pText == null)
        {
            return null;
        }
        StringBuilder sb = new StringBuilder(pText.length());
        // "\r\n" is folded first so that a Windows line end becomes one space and not two.
        for (char c : pText.replace("\r\n", "\n").toCharArray())
        {
            int idx = POLISH.indexOf(c);
            if (idx >= 0)
            {
                sb.append(PLAIN.charAt(idx));
            }
            else if (c == '\r' || c == '\n')
            {
                sb.append(' ');
            }
            else if (c < 128)
            {
                // Every ASCII character, '%' included, is copied unchanged.
                sb.append(c);
            }
            else
            {
                // inne litery z akcentami: litera bazowa bez znaku diakrytycznego; znaki bez
                // odpowiednika w ASCII są pomijane
                String base = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
                // For example, 'é' splits into 'e' and an accent and gives 'e'. Letters with no
                // decomposition, such as 'ß', give nothing.
                if (!base.isEmpty() && base.charAt(0) < 128)
                {
                    sb.append(base.charAt(0));
                }
            }
        }
        return sb.toString();
    }
}
