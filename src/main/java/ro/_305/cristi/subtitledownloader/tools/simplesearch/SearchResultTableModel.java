/*
 * Backs a read-only Swing table of subtitle search results, with one Subtitle per row in an
 * untyped list. getValueAt maps seven columns to the movie poster looked up in MovieStore, then
 * title, FPS, source site, language, CD count and IMDb id. Header texts are read from
 * BundleManager once per model instance, so they follow the language loaded at that point. Each
 * mutator fires fireTableDataChanged, so the view redraws every row.
 */
package ro._305.cristi.subtitledownloader.tools.simplesearch;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import ro._305.cristi.subtitledownloader.subtitle.MovieStore;
import ro._305.cristi.subtitledownloader.subtitle.Subtitle;
import ro._305.cristi.subtitledownloader.util.BundleManager;

public class SearchResultTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	public SearchResultTableModel() {
	}

	/**
	 * Field initializers run before this body, so rows already exists; a null list throws here,
	 * while addSubtitles skips null.
	 */
	public SearchResultTableModel(List subtitles) {
		rows.addAll(subtitles);
	}

	public int getColumnCount() {
		return columns.length;
	}

	public String getColumnName(int poz) {
		return columns[poz];
	}

	public int getRowCount() {
		return rows.size();
	}

	public void addSubtitle(Subtitle subtitle) {
		rows.add(subtitle);
		fireTableDataChanged();
	}

	public void addSubtitles(List subtitles) {
		if (subtitles != null) {
			rows.addAll(subtitles);
		}
		fireTableDataChanged();
	}

	public Subtitle getSubtitleAt(int row) {
		return (Subtitle) rows.get(row);
	}

	public Subtitle removeSubtitleAt(int row) {
		Subtitle subtitle = (Subtitle) rows.get(row);
		rows.remove(row);
		fireTableDataChanged();
		return subtitle;
	}

	public Subtitle removeSubtitle(Subtitle subtitle) {
		rows.remove(subtitle);
		fireTableDataChanged();
		return subtitle;
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Subtitle subtitle = (Subtitle) rows.get(rowIndex);
		switch (columnIndex) {
		case 0:
			// With no movie stored for this id and name, the poster cell is null.
			if (MovieStore.getInstance().getMovie(subtitle.getImdbId(), subtitle.getMovieName()) == null) {
				return null;
			}
			return MovieStore.getInstance().getMovie(subtitle.getImdbId(), subtitle.getMovieName()).getMoviePoster();
		case 1:
			return subtitle.getMovieName();
		case 2:
			return subtitle.getMovieFPS();
		case 3:
			return subtitle.getSourceSite();
		case 4:
			return subtitle.getLanguage();
		case 5:
			return subtitle.getCdDvdNr();
		case 6:
			return subtitle.getImdbId();
		}
		// Any column outside 0 to 6 also yields null.
		return null;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return false;
	}

	/**
	 * Returns the live list, and changes made through it fire no table event.
	 */
	public List getSubtitles() {
		return rows;
	}

	public void clearData() {
		// A new list is assigned, so a list returned earlier by getSubtitles keeps its old rows.
		rows = new ArrayList();
		fireTableDataChanged();
	}

	/**
	 * The header order must match the case numbers in getValueAt.
	 */
	String[] columns = { BundleManager.getInstance().getBundleValue("results_table_column_poster"),
			BundleManager.getInstance().getBundleValue("results_table_column_movie_title"),
			BundleManager.getInstance().getBundleValue("results_table_column_fps"),
			BundleManager.getInstance().getBundleValue("results_table_column_site_source"),
			BundleManager.getInstance().getBundleValue("results_table_column_language"),
			BundleManager.getInstance().getBundleValue("results_table_column_cds"),
			BundleManager.getInstance().getBundleValue("results_table_column_imdb") };
	List rows = new ArrayList();

}
