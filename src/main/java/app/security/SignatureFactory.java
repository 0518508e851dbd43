package app.security;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Signature;

public final class SignatureFactory implements SignatureCreator {
  @Override
  public final Object createSignature(String algorithm, Provider provider)
    throws NoSuchAlgorithmException
  {
    // A null provider falls back to the highest-priority installed provider for the algorithm.
    if (provider == null) {
      return Signature.getInstance(algorithm);
    }
    return Signature.getInstance(algorithm, provider);
  }
}
