/*
 * Keeps one shared, synchronized set of movies for the whole process, created lazily by
 * getInstance and searched by identifier or, for "N/A", by description.
 */
package ro._305.cristi.subtitledownloader.subtitle;

import java.util.HashSet;

public class MovieStore {
    private static MovieStore movieStore;

    private HashSet<Movie> movies = new HashSet<Movie>();

    public static synchronized MovieStore getInstance() {
        if (movieStore == null)
            movieStore = new MovieStore();
        return movieStore;
    }

    public synchronized void addMovie(Movie movie) {
        // A movie equal by Movie.equals to one already stored is ignored, and the stored one is
        // kept.
        movies.add(movie);
    }

    /**
     * Linear scan in HashSet order, so when several movies match, which one is returned is not
     * fixed; the result is null when none match.
     */
    public synchronized Movie getMovie(String imdbId, String movieName) {
        for (Movie movie : movies) {
            if (movie.getImdbId().equals(imdbId) && !imdbId.equalsIgnoreCase("N/A")) {
                return movie;
            }
            if (imdbId.equalsIgnoreCase("N/A") && movie.getDescription() != null
                    && movie.getDescription().equals(movieName))
                return movie;

        }
        return null;
    }

    public synchronized int getMovieCount() {
        return movies.size();
    }
}
