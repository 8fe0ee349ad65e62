/*
 * Lazily created singleton that wraps one shared java.util.Random, so all callers draw from a
 * single sequence.
 */
package cz.dorvaria.game.abeceda;

import java.util.Random;

public class RandomGenerator {
    private static RandomGenerator _instance = null;
    
    public static RandomGenerator getInstance() {
        if (_instance == null)  {
            _instance = new RandomGenerator();
        }
        return _instance;
    }

    private Random mGenerator = null;
    
    private RandomGenerator() {
        mGenerator = new Random(); 
    }

    /**
     * Returns 0 to limit-1; Random throws for a limit that is not positive.
     */
    public int nextInt(int limit) {
        return mGenerator.nextInt(limit);
    }

}
