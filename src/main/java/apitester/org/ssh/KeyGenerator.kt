package apitester.org.ssh

import com.trilead.ssh2.crypto.keys.Ed25519Provider

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom

class KeyGenerator {

  companion object {
    init {
      // Register the Ed25519 provider; "ED25519" key pairs and keys are asked of it by name, as
      // other providers that know "ED25519" give keys that Ed25519Verify (trilead lib) can't encode.
      Ed25519Provider.insertIfNeeded();

    }

    const val PROVIDER = "ConnectBot Ed25519 Provider"
  }

  fun generateKeyPair(): KeyPair {

    val rnd = SecureRandom();
    rnd.nextInt();
    val keyGen = KeyPairGenerator.getInstance("ED25519", PROVIDER);
    keyGen.initialize(256, rnd);
    return keyGen.generateKeyPair();
  }
}
