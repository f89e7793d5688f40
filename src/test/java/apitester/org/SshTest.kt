/*
 * Robolectric tests of the SshManager native module against an Apache SSHD server on the loopback
 * address. The server runs /bin/sh and accepts only the user tester with the public key the module
 * exports. The tests cover keeping the key pair across instances, a shell session with output,
 * resize and shutdown, and the errors sent to JavaScript.
 */
package apitester.org

import apitester.org.ssh.SshManager
import org.apache.sshd.common.config.keys.PublicKeyEntry
import org.apache.sshd.server.SshServer
import org.apache.sshd.server.channel.ChannelSession
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider
import org.apache.sshd.server.shell.ProcessShellFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class SshTest {
    private lateinit var ssh: SshManager
    private lateinit var publicKey: String
    private val server = SshServer.setUpDefaultServer()
    /**
     * The shell factory writes this on a server thread and the test thread reads it.
     */
    @Volatile private var shell: ChannelSession? = null

    @Before
    fun start() {
        startApp()
        ssh = reactInstanceManager.currentReactContext!!.getNativeModule(SshManager::class.java)!!
        publicKey = ssh.constants!!["publicKey"] as String
        // A server on this machine with a real shell that accepts only the app's key, for "tester".
        server.host = "127.0.0.1"
        // Port 0 lets the system pick a free port; the tests read server.port after start.
        server.port = 0
        server.keyPairProvider = SimpleGeneratorHostKeyProvider()
        // The offered key, in its text form, is compared with the module's exported publicKey
        // constant.
        server.setPublickeyAuthenticator { user, key, _ -> user == "tester" && PublicKeyEntry.toString(key) == publicKey }
        server.setShellFactory { channel -> shell = channel; ProcessShellFactory("/bin/sh", "/bin/sh").createShell(channel) }
        server.start()
    }

    @After
    fun stop() = server.stop(true)

    private fun messages() = events("onMessage").joinToString("")

    @Test
    fun keyPairIsStoredOnFirstStartAndReused() {
        assertTrue(publicKey, publicKey.startsWith("ssh-ed25519 AAAA"))
        val stored = RuntimeEnvironment.getApplication().getSharedPreferences("sshkey", 0)
        assertTrue(stored.contains("private") && stored.contains("public"))
        val again = SshManager(reactInstanceManager.currentReactContext as com.facebook.react.bridge.ReactApplicationContext)
        // A second module built on the same context loads the stored pair instead of making a new
        // one.
        assertEquals(publicKey, again.constants!!["publicKey"])
    }

    @Test
    fun terminalSessionRunsCommandsAndResizes() {
        ssh.addListener("onMessage")
        ssh.connectTo("127.0.0.1", server.port, "tester", null)
        // The success event is already there when connectTo returns, and its data is empty.
        assertEquals(listOf(""), events("onConnected"))
        ssh.execCommand("echo hi\n")
        waitFor("hi from the shell") { messages().contains("hi") }

        ssh.sendResizeCols(120, 40)
        // The server records the client's new window size in the shell channel's environment as
        // COLUMNS and LINES.
        waitFor("the PTY's new size") { shell?.environment?.env?.get("COLUMNS") == "120" }
        assertEquals("40", shell!!.environment.env["LINES"])

        // Once the shell has exited, nothing goes on reading its streams.
        ssh.execCommand("exit\n")
        waitFor("the readers to stop") {
            // Polls all thread stacks for any frame in a class nested in SshManager whose name
            // begins with listen.
            Thread.getAllStackTraces().values.none { stack -> stack.any { it.className.startsWith(SshManager::class.java.name + "\$listen") } }
        }

        // Removing the one listener ends the session on the server side.
        ssh.removeListeners(1)
        waitFor("the session to close") { server.activeSessions.isEmpty() }
        assertTrue(events("onError").isEmpty())
    }

    @Test
    fun failuresReachJs() {
        ssh.connectTo("127.0.0.1", server.port, "stranger", null)
        // Binding port 0 and closing the socket at once yields a port with nothing listening.
        val closedPort = ServerSocket(0).use { it.localPort }
        ssh.connectTo("127.0.0.1", closedPort, "tester", null)
        // The same address, met before, now answers with another host key.
        val port = server.port
        server.stop(true)
        val other = SshServer.setUpDefaultServer()
        other.host = "127.0.0.1"
        other.port = port
        other.keyPairProvider = SimpleGeneratorHostKeyProvider()
        other.start()
        ssh.connectTo("127.0.0.1", port, "tester", null)
        other.stop(true)
        val errors = events("onError")
        // Errors arrive in call order: the refused user, then the closed port, then the changed
        // host key.
        assertEquals("Not authenticated", errors[0])
        assertTrue(errors[1].toString(), errors[1].toString().startsWith("Error opening connection: "))
        assertTrue(errors[2].toString(), errors[2].toString().startsWith("Error opening connection: "))
        assertTrue(events("onConnected").isEmpty())
    }
}
