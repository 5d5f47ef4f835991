/*
 * Plain JUnit tests for the parsing and formatting helpers. They cover the tag check and key
 * lookup of the settings QR text, key-to-text lookup in a delimited list, and locale formatting of
 * dates and numbers. They also check the number parsers, which return 0 instead of throwing. The
 * date test sets the UK locale and restores the previous one in finally, so other tests keep
 * theirs.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Locale;

/** The rules that the settings QR code, the list control and the service answers rest on. */
public class FuncoesTest {

    @Test
    public void qrCodeConfigTakesOnlyItsOwnTagAndAnswersEmptyForMissingKeys() {
        QRCodeConfig qr = new QRCodeConfig("QRecPoc");
        // Null text, or text whose first line is another tag, is rejected.
        assertFalse(qr.Init(null));
        assertFalse(qr.Init("Outra\nWS_Address=x"));
        // Lines split on CRLF, and a value keeps any later '=' in it. A line without '=' and a
        // missing key both answer "".
        assertTrue(qr.Init("QRecPoc\r\nWS_Address=http://h/s?a=b\r\nsemigual"));
        assertEquals("http://h/s?a=b", qr.getValue("WS_Address"));
        assertEquals("", qr.getValue("WS_SQLLogin"));
        assertEquals("", qr.getValue("semigual"));
    }

    @Test
    public void eselChaveGivesTheTextOfTheKey() {
        // The list has the form "key:text;key:text"; an unknown key or an empty list gives "".
        assertEquals("Beta", Funcoes.eselChave("b", "a:Alfa;b:Beta"));
        assertEquals("", Funcoes.eselChave("c", "a:Alfa;b:Beta"));
        assertEquals("", Funcoes.eselChave("a", ""));
    }

    @Test
    public void datesAndNumbersAreShownInTheLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.UK);
        try {
            assertEquals("05/03/2024", Funcoes.gData("2024-03-05"));
            // Month 13 is not a valid date, so the result is empty rather than rolled over.
            assertEquals("", Funcoes.gData("2024-13-05"));
            assertEquals("", Funcoes.gData(""));
            assertEquals("1,234.50", Funcoes.FDNum(1234.5, 2));
            // With zero decimals, 2.7 rounds to 3; with two, 1234.5 gains grouping and a trailing
            // zero.
            assertEquals("3", Funcoes.FDNum(2.7, 0));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void numberParsersGiveZeroForBadText() {
        // Surrounding spaces are trimmed; text that is not a number, and null, give 0.
        assertEquals(-1, Funcoes.ParseInt(" -1 "));
        assertEquals(0, Funcoes.ParseInt("exp_falha"));
        assertEquals(0, Funcoes.ParseInt(null));
        assertEquals(1.25, Funcoes.drdouble("1.25"), 0);
        assertEquals(0, Funcoes.drdouble("x"), 0);
        // drlong accepts values beyond the int range, but "1.5" is not an integer and gives 0.
        assertEquals(5000000000L, Funcoes.drlong("5000000000"));
        assertEquals(0, Funcoes.drlong("1.5"));
    }
}
