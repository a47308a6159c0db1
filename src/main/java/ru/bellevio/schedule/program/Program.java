/*
 * Holds one programme of a channel with fixed channel id, start, end and raw title, and optional
 * detail fields that are filled in later. Setters come in pairs: setTitle, setGenre and
 * setCategory replace their field and clear the paired detail (description, rating or subcategory)
 * unless the current value equals the raw title ignoring case. The paired setters then fill that
 * detail only while it is still null.
 */
package ru.bellevio.schedule.program;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ru.bellevio.core.util.StringUtils;

public final class Program
{
  private final String channelId;
  private final long start;
  private final long end;
  private final String rawTitle;
  private String title;
  private String description;
  private String rating;
  private String summary;
  private ArrayList tags;
  private String category;
  private String subcategory;
  private String genre;
  
  public Program(String channelId, long start, long end, String title)
  {
    this.channelId = channelId;
    this.start = start;
    this.end = end;
    this.rawTitle = title;
  }
  
  private boolean matchesRawTitle(String value)
  {
    // A null raw title never matches, so the paired setters then always replace and clear.
    return this.rawTitle == null ? false : this.rawTitle.equalsIgnoreCase(value);
  }
  
  public final String getChannelId()
  {
    return this.channelId;
  }
  
  public final void setTitle(String title)
  {
    // Clearing the description lets the setDescription call that follows for this new title fill
    // it in, since that setter ignores calls once a value is present.
    if (!matchesRawTitle(this.title))
    {
      this.title = title;
      this.description = null;
    }
  }
  
  public final long getStart()
  {
    return this.start;
  }
  
  public final void setDescription(String description)
  {
    // The first non-null value wins, e.g. setDescription("a") then setDescription("b") keeps "a"
    // until setTitle clears it.
    if (this.description == null) {
      this.description = description;
    }
  }
  
  public final long getEnd() {
    return this.end;
  }
  
  public final void setGenre(String genre) {
    if (!matchesRawTitle(this.genre))
    {
      this.genre = genre;
      this.rating = null;
    }
  }
  
  public final String getDescription() {
    return this.description;
  }
  
  public final void setRating(String rating) {
    if (this.rating == null) {
      this.rating = rating;
    }
  }
  
  public final String getRating() {
    return this.rating;
  }
  
  public final void setCategory(String category) {
    if (!matchesRawTitle(this.category))
    {
      this.category = category;
      this.subcategory = null;
    }
  }
  
  public final String getSubcategory()
  {
    return this.subcategory;
  }
  
  public final void setSubcategory(String subcategory) {
    if (this.subcategory == null) {
      this.subcategory = subcategory;
    }
  }
  
  /**
   * Null until a non-empty tag is added; callers must handle a null list.
   */
  public final List getTags() {
    return this.tags;
  }
  
  public final void addTag(String tag) {
    // Empty tags are dropped, so a tag list is created only when the first real tag arrives.
    if (!StringUtils.isEmpty(tag))
    {
      if (this.tags == null) {
        this.tags = new ArrayList();
      }
      this.tags.add(tag);
    }
  }
  
  public final String getSummary() {
    return this.summary;
  }
  
  public final void setSummary(String summary) {
    this.summary = summary;
  }
  
  @Override
  public final String toString()
  {
    StringBuilder sb = new StringBuilder();
    sb.append(new Date(this.start));
    sb.append(" - ");
    sb.append(new Date(this.end));
    sb.append(' ');
    if (this.description != null)
    {
      sb.append(' ');
      sb.append(this.description);
    }
    
    return sb.toString();
  }
}
