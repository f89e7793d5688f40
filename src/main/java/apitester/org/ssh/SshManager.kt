/*
 * Provides a React Native native module that keeps one SSH shell session open to a host, signing
 * in with an Ed25519 key pair that the constructor loads from shared preferences or generates and
 * saves there. JS calls connectTo, which first releases any earlier connection, then connects with
 * trust-on-first-use host key checking, authenticates, opens a PTY shell and launches coroutines
 * that forward stdout and stderr as onMessage events. execCommand writes to the shell's stdin and
 * sendResizeCols resizes the PTY, and any failure emits onError and calls release. The connection,
 * session, streams and coroutine scope are shared fields that release closes; release also runs
 * when the JS listener count drops to zero. getConstants gives JS the public key as an OpenSSH
 * "ssh-ed25519" line.
 */
package apitester.org.ssh

import android.content.Context
import android.content.SharedPreferences

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.trilead.ssh2.Connection
import com.trilead.ssh2.Session
import com.trilead.ssh2.crypto.Base64
import com.trilead.ssh2.crypto.keys.Ed25519Provider
import com.trilead.ssh2.crypto.keys.Ed25519PublicKey
import com.trilead.ssh2.signature.Ed25519Verify

import java.io.InputStream
import java.io.OutputStreamWriter
import java.security.KeyFactory
import java.security.KeyPair
import java.security.PrivateKey
import java.security.PublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SshManager(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

  // attributes
  private var keyPair : KeyPair?
  private var session : Session? = null
  private var connection: Connection? = null
  // I/O Streams
  private var stdin: OutputStreamWriter? = null // to write data
  private var stdout: InputStream? = null
  private var stderr: InputStream? = null
  // listen streams asynchronously
  private var ioScope : CoroutineScope? = null
  // number of registered JS event listeners
  private var listenerCount : Int = 0;

  companion object {
    init {
      // Runs when the class is loaded, before the instance init block, so the KeyFactory lookups
      // by KeyGenerator.PROVIDER in init and getConstants can find the provider.
      Ed25519Provider.insertIfNeeded();
    }
  }

  /**
   * Expose the Name to access the module using NativeModules.SSHClientManager
   * @return - String
   */
  override fun getName(): String {
    return "SSHClientManager"
  }

  private fun getPublicKey(): PublicKey? {
    return keyPair?.public
  }

  private fun getPrivateKey(): PrivateKey? {
    return keyPair?.private
  }

  @ReactMethod
  fun connectTo(host : String, port : Int, user : String, key : String?) {
    // close what an earlier connection left open
    this.release();
    // A fresh scope is needed on every connect because release cancels the previous one, and a
    // cancelled scope cannot launch new coroutines.
    ioScope = CoroutineScope(Dispatchers.IO);
    this.connection = Connection(host, port);
    try {
      // try to connect, trusting a server's host key on first use and refusing a changed one
      if (this.connection!!.connect(::verifyServerHostKey) == null) {
        this.sendEvent(this.reactApplicationContext, "onError", "Not connected");
        this.release();
        return;
      }
      // try to authenticate with the stored key pair
      if (connection?.authenticateWithPublicKey(user, this.keyPair) != true) {
        this.sendEvent(this.reactApplicationContext, "onError", "Not authenticated");
        this.release();
        return;
      }
      // open shell session
      this.session = connection?.openSession();
      // The PTY starts at 80 columns by 20 rows with zero pixel sizes; sendResizeCols changes it
      // later.
      this.session?.requestPTY("xterm", 80, 20, 0, 0, null);
      this.session?.startShell();
      // If openSession gave null, the safe calls above skipped requestPTY and startShell, and this
      // check reports it.
      if (this.session == null) {
        this.sendEvent(this.reactApplicationContext, "onError", "Error opening session");
        this.release();
        return;
      }
      // trigger onConnected event: ready to exec cmds
      this.sendEvent(this.reactApplicationContext, "onConnected", "");
      // attach the I/O handlers to the session streams
      stdin = OutputStreamWriter(
              this.session?.stdin
      );
      stdout = this.session?.stdout;
      stderr = this.session?.stderr;

      // The outer coroutine starts one child per stream so stdout and stderr are read at the same
      // time, and cancelling ioScope cancels both.
      ioScope?.launch {
        this@SshManager.stdout?.let { launch { this@SshManager.listen(it) } }
        this@SshManager.stderr?.let { launch { this@SshManager.listen(it) } }
      }
    } catch (e: Exception) {
      this.sendEvent(this.reactApplicationContext, "onError", "Error opening connection: ${e.localizedMessage}" );
      this.release();
    }
  }

  /**
   * Keys are "host:port" and values are "algorithm base64key". On the first connect to myhost:22
   * the offered key is stored and accepted; later it is accepted only if the algorithm and key
   * match the stored string exactly.
   */
  private fun verifyServerHostKey(hostname: String, port: Int, algorithm: String, hostKey: ByteArray): Boolean {
    val knownHosts = reactApplicationContext.applicationContext.getSharedPreferences("known_hosts", Context.MODE_PRIVATE);
    val known = knownHosts.getString("$hostname:$port", null);
    val offered = algorithm + " " + String(Base64.encode(hostKey));
    if (known == null)
      knownHosts.edit().putString("$hostname:$port", offered).apply();
    return known == null || known == offered;
  }

  @ReactMethod
  fun execCommand(command: String) {
    try {
      // The command is written as given with no newline added, so the caller must include the line
      // ending for the shell to run it.
      stdin?.write(command)
      stdin?.flush()
    } catch (e: Exception) {
      // send event: something wrong happened. Close connection
      this.sendEvent(this.reactApplicationContext, "onError", "Connection error:\n${e.localizedMessage}" );
      this.release();
    }
  }

  @ReactMethod
  fun sendResizeCols(cols: Int, rows: Int) {
    try {
      this.session?.resizePTY(cols, rows, 0, 0);
    } catch (e: Exception) {
      // send event: something wrong happened. Close connection
      this.sendEvent(this.reactApplicationContext, "onError", "Connection error:\n${e.localizedMessage}" );
      this.release();
    }
  }

  @ReactMethod
  public fun addListener(eventName: String) {
    // Keep: Required for RN built-in Event Emitter Calls.
    this.listenerCount += 1;
  }

  /**
   * Reads up to 1024 chars at a time; read returns -1 at end of stream, which ends the loop, and
   * isActive is checked only after a read returns.
   */
  private suspend fun listen(stream : InputStream) {
    val buffer = CharArray(1024);
    withContext(Dispatchers.IO) {
      val reader = stream.bufferedReader();
      // forward raw chunks to JS until the stream ends or the scope is cancelled
      do {
        val read = reader.read(buffer);
        if (read > 0)
          // Chunks are sent as they arrive, so a line of output may be split across several
          // onMessage events.
          this@SshManager.sendEvent(this@SshManager.reactApplicationContext, "onMessage", String(buffer, 0, read));
      } while (read >= 0 && isActive);
    }
  }

  @ReactMethod
  fun removeListeners(count: Int) {
    // Keep: Required for RN built in Event Emitter Calls.
    this.listenerCount -= count;
    // clean up stream if no one is listening
    if (this.listenerCount == 0)
      this.release();
  }

  private fun release() {

    // The scope is cancelled first so the listen loops stop, then the streams, the session and the
    // connection are closed.
    this.ioScope?.cancel();
    this.stdin?.close();
    this.stdout?.close();
    this.stderr?.close();

    this.session?.close();
    this.connection?.close();
  }

  /**
   * Keys are kept as Base64 of the PKCS#8 private and X.509 public encodings; the presence of
   * "private" alone decides between loading and generating, so the same key is reused across
   * sessions.
   */
  init {
    // get or generate key-pair
    val pref: SharedPreferences = reactContext.applicationContext.getSharedPreferences("sshkey", Context.MODE_PRIVATE);
    if (pref.contains("private")) {
      // get keypair from storage
      val kf = KeyFactory.getInstance("ED25519", KeyGenerator.PROVIDER);
      val kspvt = PKCS8EncodedKeySpec(Base64.decode(pref.getString("private", "")?.toCharArray()));
      val kspub = X509EncodedKeySpec(Base64.decode(pref.getString("public", "")?.toCharArray()));
      val private = kf.generatePrivate(kspvt);
      val public = kf.generatePublic(kspub);
      this.keyPair = KeyPair(public, private);
    } else {
      // generate keypair
      this.keyPair = KeyGenerator().generateKeyPair();
      val private = keyPair?.private?.encoded;
      val public = keyPair?.public?.encoded;
      if (private != null && public != null) {
        pref.edit()
          .putString("private", String(Base64.encode(private)))
          .putString("public", String(Base64.encode(public)))
          .apply();
      }
    }
  }

  public fun sendEvent(reactContext: ReactContext, eventName: String, data: String) {
    reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
      .emit(eventName, data);
  }

  override fun getConstants(): MutableMap<String, Any>? {
    
    // public key
    var encodedPublicKey : String? = null;

    if (this.getPublicKey() != null) {
      // Re-parses the key through the named provider to get an Ed25519PublicKey, which
      // Ed25519Verify can encode in SSH wire format for an authorized_keys style line.
      val publicKeySpec: X509EncodedKeySpec = X509EncodedKeySpec(getPublicKey()!!.encoded);
      val publicKey: Ed25519PublicKey = KeyFactory.getInstance("ED25519", KeyGenerator.PROVIDER).generatePublic(publicKeySpec) as Ed25519PublicKey;
      encodedPublicKey = "ssh-ed25519 " + String(Base64.encode(Ed25519Verify.get().encodePublicKey(publicKey)));
    }

    // This fallback text is returned when there is no key pair.
    return mutableMapOf<String, Any>("publicKey" to  (encodedPublicKey ?: "Key-gen error"));
  }
}
