/*
 * Static helpers for unpacking downloaded subtitle archives and for comparing files. ZIP archives
 * are read with java.util.zip streams and RAR archives with the unrar Archive class. Full
 * extraction creates the archive's directory entries in one pass and writes its file entries in a
 * second pass, while single-entry extraction finds the entry by CRC and writes it under a name the
 * caller chooses. Each path to be written is first checked by isInsideFolder against the
 * destination's canonical path. Errors are logged or printed rather than thrown, so callers get
 * partial output or empty results on failure.
 */
package ro._305.cristi.subtitledownloader.util;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.exception.RarException;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.log4j.Logger;

import ro._305.cristi.subtitledownloader.subtitle.Subtitle;

public class FileUtils {

	private static final Logger logger = Logger.getLogger(FileUtils.class);

	/**
	 * Joins the lines with \n, so a non-empty result always ends with a newline and \r\n endings
	 * become \n. A null or unreadable file gives the empty string, and a read error returns
	 * whatever was appended before it.
	 */
	public static synchronized String getFileContent(File file) {
		StringBuilder result = new StringBuilder();
		try {
			if (file != null && file.canRead()) {
				Scanner scanner = new Scanner(file);
				while (scanner.hasNextLine()) {
					result.append(scanner.nextLine() + "\n");
				}
				scanner.close();
			}
		} catch (Exception e) {
			logger.error("Error in reading file content: " + file, e);
		}
		return result.toString();
	}

	
	/**
	 * Extracts each file entry of the zip into destinationFolder, keeping the entry's relative
	 * path. makeZipFolders opens the zip a second time to create directory entries first, and each
	 * file also creates its own parent folders. Any exception stops extraction at that entry and
	 * is only logged.
	 */
	@SuppressWarnings("rawtypes")
	public static void unZip(File zipFile, File destinationFolder) {
		int BUFFER = 2048;
		FileInputStream fileInputStream = null;
		ZipInputStream zipInputStream = null;
		ZipEntry entry;
		try {
			makeZipFolders(destinationFolder, zipFile);

			BufferedOutputStream dest = null;
			fileInputStream = new FileInputStream(zipFile);
			zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));

			// getNextEntry positions the stream at that entry's data, so the inner read loop sees
			// only this entry's bytes and gets -1 at its end.
			while ((entry = zipInputStream.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					File outFile = new File(destinationFolder, entry.getName());
					// A name such as ../x.srt resolves outside the destination, so that entry is
					// skipped rather than written.
					if (!isInsideFolder(destinationFolder, outFile)) {
						logger.error("Skipping zip entry outside destination folder: " + entry);
						continue;
					}
					logger.info("Extracting: " + entry);
					int count;
					byte data[] = new byte[BUFFER];
					// write the files to the disk, into the entry's folder even if the zip lists none
					outFile.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(outFile);
					dest = new BufferedOutputStream(fos, BUFFER);
					try {
						while ((count = zipInputStream.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
					} finally {
						//close the output streams
						dest.close();
					}
				}
			}

		} catch (Exception e) {
			logger.error("Error in unzip method", e);
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					logger.error("Error in unzip method", e);
				}
			}
		}
	}

	/**
	 * Pre-pass that only creates folders for directory entries, using the trimmed entry name, and
	 * skips any that resolve outside destinationFolder. Errors are printed, not thrown, so unZip
	 * still goes on to its file pass.
	 */
	@SuppressWarnings("rawtypes")
	private static void makeZipFolders(File destinationFolder, File zipFile) {
		FileInputStream fileInputStream = null;
		ZipInputStream zipInputStream = null;
		ZipEntry entry;
		try {
			fileInputStream = new FileInputStream(zipFile);
			zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
			while ((entry = zipInputStream.getNextEntry()) != null) {
				if (entry.isDirectory()) {
					File outFile = new File(destinationFolder, entry.getName().trim());
					if (isInsideFolder(destinationFolder, outFile)) {
						outFile.mkdirs();
					} else {
						logger.error("Skipping zip entry outside destination folder: " + entry);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					logger.error("Error in making zip folders!", e);;
				}
			}
		}
	}

	//RAR unpacker
	public static void unRar(File rarFile, File destinationFolder) {
		// If the archive cannot be opened, archive stays null and nothing is extracted; otherwise
		// folders are made first, then each file header is streamed to its path under
		// destinationFolder.
		Archive archive = null;
		try {
			archive = new Archive(rarFile);
		} catch (RarException e) {
			logger.error("Error in unRar method!", e);
		} catch (IOException e) {
			logger.error("Error in unRar method!", e);
		}
		if (archive != null) {
			makeRarFolders(destinationFolder, archive);
			for (final FileHeader fileHeader : archive.getFileHeaders()) {
				if (fileHeader != null) {
					try {
						File outFile = new File(destinationFolder, fileHeader.getFileNameString().trim());
						// The containment check runs before the directory test, so it covers both
						// kinds of header; a failure in one header is logged and the loop moves on
						// to the next.
						if (!isInsideFolder(destinationFolder, outFile)) {
							logger.error("Skipping rar entry outside destination folder: " + fileHeader.getFileNameString());
							continue;
						}
						if (!fileHeader.isDirectory()) {
							outFile.getParentFile().mkdirs();
							outFile.createNewFile();
							FileOutputStream outputStream = new FileOutputStream(outFile);
							try {
								archive.extractFile(fileHeader, outputStream);
							} finally {
								outputStream.close();
							}
						}
					} catch (FileNotFoundException e) {
						logger.error("Error in unrar method!", e);
					} catch (RarException e) {
						logger.error("Error in unrar method!", e);
					} catch (IOException e) {
						logger.error("Error in unrar method!", e);
					}
				}
			}
			// The archive is closed only after every header has been processed.
			try {
				archive.close();
			} catch (IOException e) {
				logger.error("Error in unrar method!", e);
			}
		}
	}

	/**
	 * Creates a folder for each directory header that resolves inside destinationFolder; a
	 * SecurityException is logged for that header and the loop continues.
	 */
	private static void makeRarFolders(File destinationFolder, Archive rarAchive) {
		for (final FileHeader fileHeader : rarAchive.getFileHeaders()) {
			if (fileHeader != null) {
				try {
					File outFile = new File(destinationFolder, fileHeader.getFileNameString().trim());
					if (fileHeader.isDirectory()) {
						if (isInsideFolder(destinationFolder, outFile)) {
							outFile.mkdirs();
						} else {
							logger.error("Skipping rar entry outside destination folder: " + fileHeader.getFileNameString());
						}
					}
				} catch (SecurityException e) {
					logger.error("Error in make unrar folders!", e);
				}
			}
		}
	}

	
	/**
	 * Same file pass as unZip, without the makeZipFolders pre-pass; parent folders come only from
	 * each file's own mkdirs call.
	 */
	@SuppressWarnings("rawtypes")
	public static void unzipSubtitles(File destinationFolder, File zipFile, File movieFile) {
		int BUFFER = 2048;
		FileInputStream fileInputStream = null;
		ZipInputStream zipInputStream = null;
		ZipEntry entry;
		try {			
			BufferedOutputStream dest = null;
			fileInputStream = new FileInputStream(zipFile);
			zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
			while ((entry = zipInputStream.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					File outFile = new File(destinationFolder, entry.getName());
					if (!isInsideFolder(destinationFolder, outFile)) {
						logger.error("Skipping zip entry outside destination folder: " + entry);
						continue;
					}
					logger.info("Extracting: " + entry);
					int count;
					byte data[] = new byte[BUFFER];
					// write the files to the disk, into the entry's folder even if the zip lists none
					outFile.getParentFile().mkdirs();
					FileOutputStream fos = new FileOutputStream(outFile);
					dest = new BufferedOutputStream(fos, BUFFER);
					try {
						while ((count = zipInputStream.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
					} finally {
						//close the output streams
						dest.close();
					}
				}
			}

		} catch (Exception e) {
			logger.error("Error in unzip method", e);
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					logger.error("Error in unzip method", e);
				}
			}
		}
	}

	
	/**
	 * Writes each non-directory entry whose CRC equals zipEntry's into destinationFolder, named
	 * after the last /-separated part of newZipEntryName; for example "subs/Movie.srt" gives
	 * destinationFolder/Movie.srt. No folders are created, so destinationFolder must already
	 * exist. Several entries with the same CRC all write to that one file, so the last one wins.
	 */
	@SuppressWarnings("rawtypes")
	public static void extractZipEntry(ZipEntry zipEntry, final File zipFile, File destinationFolder, final String newZipEntryName) {
		int BUFFER = 2048;
		FileInputStream fileInputStream = null;
		ZipInputStream zipInputStream = null;
		ZipEntry entry;
		try {			
			BufferedOutputStream dest = null;
			fileInputStream = new FileInputStream(zipFile);
			zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
			entry = null;
			while ((entry = zipInputStream.getNextEntry()) != null) {
				// Only the CRC is compared, not the entry name or size.
				if (!entry.isDirectory() && entry.getCrc() == zipEntry.getCrc()) {
					logger.info("Extracting: " + entry);
					int count;
					byte data[] = new byte[BUFFER];
					// write the files to the disk
					File outFile = new File(destinationFolder, newZipEntryName.substring(newZipEntryName.lastIndexOf("/") + 1));
					if (!isInsideFolder(destinationFolder, outFile)) {
						logger.error("Skipping zip entry outside destination folder: " + newZipEntryName);
						continue;
					}
					FileOutputStream fos = new FileOutputStream(outFile);
					dest = new BufferedOutputStream(fos, BUFFER);
					try {
						while ((count = zipInputStream.read(data, 0, BUFFER)) != -1) {
							dest.write(data, 0, count);
						}
						dest.flush();
					} finally {
						//close the output streams
						dest.close();
					}
				}
			}
		} catch (Exception e) {
			logger.error("Error in unzip method", e);
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					logger.error("Error in unzip method", e);
				}
			}
		}
	}

	/**
	 * Lists the non-directory entries in stream order; on a read error the entries gathered so far
	 * are returned.
	 */
	@SuppressWarnings("rawtypes")
	public static List<ZipEntry> getAllFilesFromZip(File zipFile) {
		FileInputStream fileInputStream = null;
		ZipInputStream zipInputStream = null;
		ZipEntry entry;
		final List<ZipEntry> result = new ArrayList<ZipEntry>();
		try {
			fileInputStream = new FileInputStream(zipFile);
			zipInputStream = new ZipInputStream(new BufferedInputStream(fileInputStream));
			while ((entry = zipInputStream.getNextEntry()) != null) {
				if (!entry.isDirectory()) {
					result.add(entry);
				}
			}
		} catch (Exception e) {
			logger.error("Error in unzip method", e);
		} finally {
			if (zipInputStream != null) {
				try {
					zipInputStream.close();
				} catch (IOException e) {
					logger.error("Error in unzip method", e);
				}
			}
		}
		return result;
	}

	
	/**
	 * Opens the RAR, copies its non-null, non-directory headers into a new list and closes it; an
	 * archive that cannot be opened gives an empty list.
	 */
	public static List<FileHeader> getAllRarEntries(File rarFile) {
		final List<FileHeader> result = new ArrayList<FileHeader>();
		Archive archive = null;
		try {
			archive = new Archive(rarFile);
		} catch (RarException e) {
			logger.error("Error in reading rar content!", e);
		} catch (IOException e) {
			logger.error("Error in reading rar content!", e);
		}
		if (archive != null) {
			for (final FileHeader fileHeader : archive.getFileHeaders()) {
				if (fileHeader != null && !fileHeader.isDirectory()) {
					result.add(fileHeader);
				}
			}
			try {
				archive.close();
			} catch (IOException e) {
				logger.error("Error in unrar method!", e);
			}
		}
		return result;
	}

	
	/**
	 * Matches headers by getFileCRC and writes each match into destinationFolder, named after the
	 * part of newRarEntryName after the last backslash; for example subs\Movie.srt gives
	 * Movie.srt. No parent folders are created, so destinationFolder must already exist.
	 */
	public static void extractRarEntry(FileHeader rarEntry, File rarFile, File destinationFolder, String newRarEntryName) {
		Archive archive = null;
		try {
			archive = new Archive(rarFile);
		} catch (RarException e) {
			logger.error("Error in unRar method!", e);
		} catch (IOException e) {
			logger.error("Error in unRar method!", e);
		}
		if (archive != null) {
			for (final FileHeader fileHeader : archive.getFileHeaders()) {
				if (fileHeader != null) {
					try {
						if (!fileHeader.isDirectory() && fileHeader.getFileCRC() == rarEntry.getFileCRC()) {
							File outFile = new File(destinationFolder, newRarEntryName.substring(newRarEntryName.lastIndexOf("\\") + 1));
							if (!isInsideFolder(destinationFolder, outFile)) {
								logger.error("Skipping rar entry outside destination folder: " + newRarEntryName);
								continue;
							}
							outFile.createNewFile();
							FileOutputStream outputStream = new FileOutputStream(outFile);
							try {
								archive.extractFile(fileHeader, outputStream);
							} finally {
								outputStream.close();
							}
						}
					} catch (FileNotFoundException e) {
						logger.error("Error in unrar method!", e);
					} catch (RarException e) {
						logger.error("Error in unrar method!", e);
					} catch (IOException e) {
						logger.error("Error in unrar method!", e);
					}
				}
			}
			try {
				archive.close();
			} catch (IOException e) {
				logger.error("Error in unrar method!", e);
			}
		}
	}

	/**
	 * Compares canonical paths, which resolve .. segments, so a file counts as inside only if its
	 * path equals the folder or starts with the folder plus a separator. The added separator keeps
	 * /dl/subs2/a.srt from passing for folder /dl/subs. A path that cannot be resolved counts as
	 * outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = new File(folder, "").getCanonicalPath();
			String path = file.getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return path.equals(base) || path.startsWith(prefix);
		} catch (IOException e) {
			logger.error("Error in resolving path: " + file, e);
			return false;
		}
	}

	/**
	 * True only when subFile's SHA-1 equals that of another subtitle file directly inside
	 * parentFolder; null, missing or non-directory arguments give false. A file counts as a
	 * subtitle when its upper-cased name ends with "." plus an entry of
	 * Subtitle.SUBTITLE_EXTENSION, so only upper-case entries there can match.
	 */
	public static boolean sameFileInFolder(File parentFolder, File subFile) {
		final List<byte[]> existingFilesSHA1 = new ArrayList<byte[]>();
		if (parentFolder != null && parentFolder.isDirectory() && subFile != null && subFile.isFile()) {					
			for (File file : parentFolder.listFiles()) {										
				for (String subExt : Subtitle.SUBTITLE_EXTENSION) {					
					if (file.isFile() && file.getName().toUpperCase().endsWith("." + subExt) && !file.equals(subFile)) {
						existingFilesSHA1.add(getFileSHA1(file));
					}
				}
			}
			final byte[] sha1 = getFileSHA1(subFile);
			for (byte[] existingSHA1 : existingFilesSHA1) {
				if (Arrays.equals(sha1, existingSHA1)) {
					return true;
				}
			}
		}
		return false;
	}

	
	/**
	 * Reads the file into a buffer sized from file.length() and digests it with SHA-1 in one call.
	 * A null, missing or non-regular file, or an error, gives an empty array.
	 */
	public static byte[] getFileSHA1(File file) {
		byte[] result = new byte[0];
		BufferedInputStream bis = null;
		try {
			if (file != null && file.isFile() && file.exists()) {
				byte[] buff = new byte[(int) file.length()];
				MessageDigest sha1 = MessageDigest.getInstance("SHA1");
				bis = new BufferedInputStream(new FileInputStream(file));
				if (bis.read(buff) != -1) {
					result = sha1.digest(buff);
				}
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
