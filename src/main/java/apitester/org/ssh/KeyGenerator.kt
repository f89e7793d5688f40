package apitester.org.ssh

import com.trilead.ssh2.crypto.keys.Ed25519Provider

import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.SecureRandom

class KeyGenerator {

  companion object {
    init {
      // Register the Ed25519 provider so that "ED25519" key pairs can be generated.
      // Public keys are later encoded for SSH with Ed25519Verify (trilead lib).
      Ed25519Provider.insertIfNeeded();

    }
  }

  fun generateKeyPair(): KeyPair {

    val rnd = SecureRandom();
    rnd.nextInt();
    val keyGen = KeyPairGenerator.getInstance("ED25519");
    keyGen.initialize(256, rnd);
    return keyGen.generateKeyPair();
  }
}
