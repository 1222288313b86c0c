package hu.gallerix.okoslotto.support;

import java8.util.J8Arrays;
import java8.util.stream.Stream;

/**
 * Java 8 stream helpers over the streamsupport backport.
 */
public final class Java8Support {

    private Java8Support() {
    }

    public static final class StreamSupport {

        private StreamSupport() {
        }

        /**
         * A sequential stream over the array's elements.
         */
        public static <T> Stream<T> of(T[] array) {
            return J8Arrays.stream(array);
        }
    }
}
