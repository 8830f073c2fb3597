/*
 * Before each test, a self-signed certificate is made and a Python HTTPS server is started on a
 * free port in a temp directory. That certificate becomes the only one trusted by
 * HttpsURLConnection's default socket factory, and the app's feed setting then points at the
 * server. feed rewrites the served file, so each test controls what the next check fetches. stop
 * kills the server and deletes the directory.
 */
package com.ralviria.expensemanager

import android.Manifest
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.ralviria.expensemanager.logic.UpdateCheck
import com.ralviria.expensemanager.logic.Updater
import java.io.File
import java.net.ServerSocket
import java.nio.file.Files
import java.security.KeyStore
import java.security.cert.CertificateFactory
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.ConscryptMode

/**
 * The update check against a feed served over https on this machine (Python's http.server with a
 * certificate that openssl makes for the run, trusted by the JDK's TLS; Conscrypt off).
 */
@RunWith(RobolectricTestRunner::class)
@ConscryptMode(ConscryptMode.Mode.OFF)
class UpdateCheckTest {
    private val app: EmApp = ApplicationProvider.getApplicationContext()
    private val dir: File = Files.createTempDirectory("feed").toFile()
    private lateinit var server: Process
    private var port = 0

    @Before fun serve() {
        fun sh(vararg cmd: String) = ProcessBuilder(*cmd).directory(dir).redirectErrorStream(true).start()
        sh("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", "k.pem", "-out", "c.pem", "-days", "1",
            "-subj", "/CN=localhost", "-addext", "subjectAltName=DNS:localhost").waitFor()
        // Binding port 0 lets the system pick a free port, which is released at once for the
        // Python server to take.
        port = ServerSocket(0).use { it.localPort }
        server = sh("python3", "-c", "import http.server as h, ssl; s = h.ThreadingHTTPServer(('localhost', $port), h.SimpleHTTPRequestHandler); " +
            "c = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER); c.load_cert_chain('c.pem', 'k.pem'); s.socket = c.wrap_socket(s.socket, server_side=True); s.serve_forever()")
        val ks = KeyStore.getInstance(KeyStore.getDefaultType()).apply {
            load(null); setCertificateEntry("feed", File(dir, "c.pem").inputStream().use { CertificateFactory.getInstance("X.509").generateCertificate(it) })
        }
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(null, TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(ks) }.trustManagers, null)
        // Every HttpsURLConnection created afterwards uses this factory unless it is given its
        // own.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.socketFactory)
        app.repo.updateFeedUrl = "https://localhost:$port/release.json"
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The server answers once it listens.
        repeat(50) { if (runCatching { java.net.Socket("localhost", port).close() }.isSuccess) return; Thread.sleep(100) }
    }

    @After fun stop() { server.destroyForcibly().waitFor(); dir.deleteRecursively() }

    private fun feed(json: String) = File(dir, "release.json").writeText(json)
    /**
     * force defaults to true, so most checks fetch regardless of when the last one ran.
     */
    private fun run(force: Boolean = true) = runBlocking { UpdateCheck.run(app, app.repo, force) }
    /**
     * The update notification is looked up by its id; null means none was posted.
     */
    private fun updateNotification() = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(9001)

    @Test fun newerVersionIsRecordedAndNotified() {
        feed("""{"versionCode":26,"versionName":"0.23.0","notes":"جديد","downloadUrl":"https://localhost/app.apk"}""")
        // Version code 26 is taken as newer than the installed build, so the result is Available
        // with that code.
        assertEquals(26, (run() as Updater.Result.Available).info.code)
        assertEquals(26 to "0.23.0", app.repo.pendingUpdateCode to app.repo.pendingUpdateName)
        assertNotNull(updateNotification())
        // Within six hours nothing is fetched and the pending update stays.
        feed("""{"versionCode":25}""")
        assertEquals(Updater.Result.UpToDate, run(force = false))
        assertEquals(26, app.repo.pendingUpdateCode)
        // The installed version is up to date; the pending newer one is kept.
        assertEquals(Updater.Result.UpToDate, run())
        assertEquals(26, app.repo.pendingUpdateCode)
    }

    @Test fun badFeedsGiveTheirMessages() {
        app.repo.updateFeedUrl = "http://localhost:$port/release.json"
        assertEquals(Updater.Result.Error("رابط التحديث لازم يبدأ بـ https"), run())
        app.repo.updateFeedUrl = "https://localhost:$port/release.json"
        feed("not json")
        assertEquals(Updater.Result.Error("ملف الإصدار مش مفهوم"), run())
        // With the server gone the connection fails, which gives the no-connection message.
        server.destroy(); server.waitFor()
        assertEquals(Updater.Result.Error("مفيش اتصال بالإنترنت أو الرابط مش شغال"), run())
        // None of the three errors posts the update notification.
        assertNull(updateNotification())
    }
}
