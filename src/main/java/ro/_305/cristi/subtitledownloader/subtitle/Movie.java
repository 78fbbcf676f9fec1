/*
 * Holds one movie's identifier, description, image URL and a poster scaled to 180 pixels high.
 * Setting the image URL fetches the image at once and builds the poster. Equality and hashing key
 * on the identifier unless it is "N/A"; in that case the image URL is the key.
 */
package ro._305.cristi.subtitledownloader.subtitle;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class Movie {
	ImageIcon moviePoster;

	String imdbId;

	String description;

	String imageUrl;

	public static final String[] MOVIE_EXTENSION = new String[] { "AVI", "MPG", "DIVX", "MKV" };

	public ImageIcon getMoviePoster() {
		return moviePoster;
	}

	public void setMoviePoster(ImageIcon moviePoster) {
		this.moviePoster = moviePoster;
	}

	public String getImdbId() {
		return imdbId;
	}

	public void setImdbId(String imdbId) {
		this.imdbId = imdbId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		if (imageUrl != null) {
			try {
				BufferedImage image = ImageIO.read(new URL(imageUrl));
				// ImageIO.read returns null when no reader can decode the data, so
				// config/no_image.png, resolved against the working directory, is used instead.
				if (image == null)
					image = ImageIO.read(new File("config/no_image.png"));
				if (image != null) {
					// Scale factor to a 180-pixel height, e.g. a poster 200 wide and 300 high
					// gives 0.6 and a width of 120.
					double percent = 180.0 / image.getHeight();
					int height = 180;
					int width = (int) (image.getWidth() * percent);
					// Truncation gives zero for a very narrow image, e.g. 1 wide and 400 high
					// gives 0.45, so the poster becomes 180 square.
					if (width == 0)
						width = 180;
					Image img = image.getScaledInstance(width, height, Image.SCALE_SMOOTH);
					moviePoster = new ImageIcon(img);
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public boolean equals(Object otherMovie) {
		if (!(otherMovie instanceof Movie))
			return false;

		if (getImdbId().equalsIgnoreCase("N/A")) {
			if (getImageUrl().equals(((Movie) otherMovie).imageUrl))
				return true;
			else
				return false;
		} else {
			return imdbId.equals(((Movie) otherMovie).imdbId);
		}

	}

	public int hashCode() {
		// Picks the same key as equals, so the HashSet in MovieStore finds equal movies.
		if (getImdbId().equalsIgnoreCase("N/A")) {
			return getImageUrl().hashCode();
		} else {
			return imdbId.hashCode();
		}
	}

}
