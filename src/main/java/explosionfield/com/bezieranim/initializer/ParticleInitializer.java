/*
 * Contract for setting a particle's starting state from a supplied random source.
 */
package explosionfield.com.bezieranim.initializer;

import explosionfield.com.bezieranim.modifiers.Particle;

import java.util.Random;

public interface ParticleInitializer {
  void initParticle(Particle particle, Random random);
}
