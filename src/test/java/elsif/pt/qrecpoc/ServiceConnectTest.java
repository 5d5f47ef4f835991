/*
 * Runs ServiceConnect's calls against the local test service that ServerTestBase starts, with that
 * service's state kept as files in the temporary data folder. Tests put input files there with
 * write(), call one client method and check both the returned text and the files the service left
 * behind. Error answers from the service start with "exp_", and each test pins down whether a
 * method is expected to pass that prefix on or drop it. Stopping the server mid-test covers the
 * paths where nothing answers.
 */
package elsif.pt.qrecpoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ServiceConnectTest extends ServerTestBase {

    /**
     * Builds a new client on each call from the address startServer put in MainMod, so a check on
     * lastErrorMsg sees only that one instance's calls.
     */
    private ServiceConnect service() {
        return new ServiceConnect(RuntimeEnvironment.getApplication(), MainMod.WS_ServerAddress);
    }

    @Test
    public void serviceTestGetsTheDeviceIdEchoedAndFailsWithoutServer() {
        assertTrue(service().ServiceTest());
        // Once the server is stopped nothing listens on its port, so the next Teste call fails and
        // the configuration hint is expected in lastErrorMsg.
        server.stop();
        ServiceConnect s = service();
        assertFalse(s.ServiceTest());
        assertTrue(s.lastErrorMsg.startsWith("Verifique os parâmetros"));
    }

    @Test
    public void postosCheckAndReadingsNeedTheLogin() throws Exception {
        write("postos.txt", "Armazem\nCais\n");
        // The service numbers postos from 1 in five digits, joins them with ';' and Base64-encodes
        // the result, so the two lines give 00001Armazem;00002Cais.
        String postos = new String(Base64.decode(service().GetPostosOnline(), Base64.DEFAULT), StandardCharsets.UTF_8);
        assertEquals("00001Armazem;00002Cais", postos);
        assertEquals("", service().CheckPostoOnline("Cais"));
        // The service answers exp_Posto desconhecido: Doca, so CheckPostoOnline is expected to
        // drop the exp_ prefix.
        assertEquals("Posto desconhecido: Doca", service().CheckPostoOnline("Doca"));
        // The reading has non-ASCII letters and must reach recolhas.txt unchanged; the service
        // decodes it from Base64 as UTF-8 and writes posto, tab, reading, tab and time.
        assertEquals("", service().RegistaRecolhaOnline("Cais", "lote ção 1"));
        assertTrue(read("recolhas.txt").startsWith("Cais\tlote ção 1\t"));

        // A wrong password fails the service's login check; GetPostosOnline is expected to keep
        // the exp_ prefix, while RegistaRecolhaOnline is expected without it.
        MainMod.WS_SQLPwd = "errada";
        assertTrue(service().GetPostosOnline().startsWith("exp_Falha no login"));
        assertTrue(service().RegistaRecolhaOnline("Cais", "x").startsWith("Falha no login"));
    }

    @Test
    public void fileSentInChunksIsReadBackTakenInAndKilled() throws Exception {
        ServiceConnect s = service();
        byte[] all = "cabecalho-e-dados".getBytes(StandardCharsets.UTF_8);
        // The two chunks at offsets 0 and 9 cover all 17 bytes, so reading 7 bytes from offset 10
        // gives back e-dados.
        assertEquals("", s.SendFileChuk("offline.db", 0, 9, java.util.Arrays.copyOfRange(all, 0, 9)));
        assertEquals("", s.SendFileChuk("offline.db", 9, all.length - 9, java.util.Arrays.copyOfRange(all, 9, all.length)));
        assertEquals("e-dados", new String(Base64.decode(s.GetFileChuk("offline.db", 10, 7), Base64.DEFAULT), StandardCharsets.UTF_8));

        // Taking the file in moves it to integrados/, so a second call finds no file and gets the
        // missing-file message.
        assertEquals("", s.IntegraRecolhasOffline("offline.db"));
        assertTrue(new File(data, "integrados/offline.db").isFile());
        assertEquals("Ficheiro inexistente: offline.db", s.IntegraRecolhasOffline("offline.db"));

        write("velho.db", "x");
        // KillFile gives no result to check, so success is read from lastErrorMsg staying empty.
        s.KillFile("velho.db");
        assertEquals("", s.lastErrorMsg);
        assertFalse(new File(data, "velho.db").exists());
        assertEquals("exp_Ficheiro inexistente: velho.db", s.GetFileChuk("velho.db", 0, 1));
    }

    @Test
    public void licenceServerRefusesWithItsCode() {
        String device = MainMod.getDeviceID(RuntimeEnvironment.getApplication());
        // Every licence operation of the service answers -1; InitLic, LicCheckIn and LicLogoff are
        // expected to turn it into the int -1, and isAlive to pass the text through as it is.
        assertEquals(-1, service().InitLic(1, "QRecPoc", device));
        assertEquals("-1", service().isAlive("ping"));
        assertEquals(-1, service().LicCheckIn(device));
        assertEquals(-1, service().LicLogoff(device));
        // With nothing answering, LicLogoff is expected to give 0, not -1.
        server.stop();
        assertEquals(0, service().LicLogoff(device));
    }
}
