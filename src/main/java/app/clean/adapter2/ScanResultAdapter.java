/*
 * Binds a RecyclerView list of scan and clean results, with one card per task held in a TaskQueue.
 * The task's status picks which of four card layouts is inflated. Each bind first asks the
 * ScanPresenter whether scanning has finished. While scanning runs, every card shows only a name,
 * a type icon and a progress marker. Afterwards each holder kind gets its own bind method, which
 * reads the task's progress and remaining size to choose among a default, a cleaning and a result
 * layout, and picture cards load up to three preview thumbnails through Fresco. Holders remember
 * the position they were last bound to, so their click listeners can report it.
 */
package app.clean.adapter2;

import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.cache.paths.CachePaths;
import app.download.Block;
import app.download.BlockTask;
import app.download.DownloadTask;
import app.download.Segment;
import app.download.SegmentTask;
import app.download.TaskQueue;
import app.listener.ItemClickListener;
import app.clean.export.ScanPresenter;
import app.util.StorageUtils;
import app.util.UriUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.fennotix.clean.CleanApplication;
import com.fennotix.clean.R;
import com.fennotix.clean.tencent.RecyclerViewPlus;

import java.util.ArrayList;
import java.util.List;

public class ScanResultAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter {

   /**
    * Handed to each holder when it is created, and holders keep the one they received; set it
    * before the list creates holders, or they get null and attach no click handlers.
    */
   public ItemClickListener itemClickListener;
   public ScanPresenter presenter;
   /**
    * Supplies the item count, the view type for each position (the task status) and the task bound
    * at each position.
    */
   public TaskQueue dataSource;
   /**
    * Taken from the application context once in the constructor and used only to build the
    * freed-space string.
    */
   public Resources resources;
   /**
    * The square decode size for thumbnails in loadImage.
    */
   public int thumbnailSize;

   public ScanResultAdapter(ScanPresenter presenter, TaskQueue dataSource, int thumbnailSize) {
      this.presenter = presenter;
      this.dataSource = dataSource;
      this.resources = CleanApplication.appContext.getResources();
      this.thumbnailSize = thumbnailSize;
   }

   /**
    * Affects only holders created after this call; holders that already exist keep the listener
    * they were built with.
    */
   public void setItemClickListener(ItemClickListener itemClickListener) {
      this.itemClickListener = itemClickListener;
   }

   @Override
   public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
      // The view type is the task status from getContentItemViewType: 0 gives the default card, 1
      // voice, 2 and 4 the same picture card, 3 receive.
      if (viewType == 0) {
         // Inflated without a parent, so the layout_* attributes on the XML root are not applied
         // at inflation time.
         View view = LayoutInflater.from(CleanApplication.appContext).inflate(R.layout.cardview_default, null);
         // The tag must be set before the holder is built, because the holder constructor reads it
         // to decide whether the whole row gets a click listener; tag 0 means only the status
         // button does.
         view.setTag(viewType);
         return new DefaultViewHolder(view, this.itemClickListener);
      }
      if (1 == viewType) {
         return new VoiceViewHolder(LayoutInflater.from(CleanApplication.appContext).inflate(R.layout.cardview_voice, null), this.itemClickListener);
      }
      if (2 == viewType || 4 == viewType) {
         return new PicViewHolder(LayoutInflater.from(CleanApplication.appContext).inflate(R.layout.cardview_pic, null), this.itemClickListener);
      }
      if (3 == viewType) {
         View view = LayoutInflater.from(CleanApplication.appContext).inflate(R.layout.cardview_default_receive, null);
         // Tag 3 makes ReceiveViewHolder attach a listener to the whole row as well as to its
         // receive item.
         view.setTag(viewType);
         return new ReceiveViewHolder(view, this.itemClickListener);
      }
      return null;
   }

   @Override
   public int getContentItemCount() {
      return this.dataSource.getCount();
   }

   @Override
   public int getContentItemViewType(int position) {
      // The status doubles as the view type, so a task whose status changes is drawn with a
      // different card layout on its next rebind.
      return this.dataSource.getTaskStatus(position);
   }

   @Override
   public void onBindContentViewHolder(ContentViewHolder holder, int position) {
      // Holders that are not cards, and positions with no task, are left untouched.
      if (holder != null && (holder instanceof CardViewHolder)) {
         CardViewHolder cardHolder = (CardViewHolder) holder;
         // The task is fetched on every bind, so after the queue changes and the row is rebound,
         // the row shows whatever task now sits at that position.
         DownloadTask task = this.dataSource.getTask(position);
         if (task != null) {
            // Overwritten on every bind of a recycled holder; the click listeners read it to
            // report which row was tapped.
            cardHolder.position = position;
            // Scan state comes from the presenter rather than from the task, so all rows switch
            // between the scanning view and the result view together.
            if (this.presenter.isScanFinished()) {
               cardHolder.scanningLayout.setVisibility(View.GONE);
               cardHolder.mainContent.setVisibility(View.VISIBLE);
               cardHolder.infoView.setText(task.getPath());
               cardHolder.nameView.setText(task.getName());
               // Re-enabled because the scanning branch disables the row, and a recycled holder
               // may still carry that state.
               cardHolder.itemView.setEnabled(true);
               if (cardHolder instanceof DefaultViewHolder) {
                  bindDefaultItem((DefaultViewHolder) cardHolder, task);
               } else if (cardHolder instanceof VoiceViewHolder) {
                  bindVoiceItem((VoiceViewHolder) cardHolder, task);
               } else if (cardHolder instanceof PicViewHolder) {
                  bindPicItem((PicViewHolder) cardHolder, task);
               } else if (cardHolder instanceof ReceiveViewHolder) {
                  bindReceiveItem((ReceiveViewHolder) cardHolder, task);
               }
            } else {
               cardHolder.scanningLayout.setVisibility(View.VISIBLE);
               cardHolder.mainContent.setVisibility(View.GONE);
               // While scanning, the row is disabled and drawn only from the scanning views.
               cardHolder.itemView.setEnabled(false);
               cardHolder.scanningName.setText(task.getName());
               // The task type is used directly as a drawable resource id, both here and for the
               // result icons in the bind methods.
               cardHolder.scanningIcon.setImageResource(task.getType());
               if (task.isCompleted()) {
                  // The finish marker is set as an image and the running marker as a background,
                  // so each branch clears the other to keep a recycled holder from showing both.
                  cardHolder.progressIcon.setBackgroundDrawable(null);
                  cardHolder.progressIcon.setImageResource(R.drawable.junk_scan_status_finish);
               } else {
                  cardHolder.progressIcon.setImageDrawable(null);
                  cardHolder.progressIcon.setBackgroundResource(R.drawable.progress_white_anim);
               }
            }
         }
      }
   }

   /**
    * Handles two progress values. Progress 0 shows size, status text and thumbnails, and progress
    * 2 shows the freed-space result. Any other progress leaves the views as they were last bound.
    */
   private void bindPicItem(PicViewHolder picViewHolder, DownloadTask task) {
      if (picViewHolder != null && task != null) {
         // Progress 0 with a remaining size of 0 or less returns early and leaves every view as it was
         // last bound.
         if (task.getProgress() == 0) {
            if (task.getRemainingSize() <= 0) {
               return;
            }
            picViewHolder.statusButton.setVisibility(View.GONE);
            picViewHolder.showDefaultLayout.setVisibility(View.VISIBLE);
            picViewHolder.sizeView.setVisibility(View.VISIBLE);
            // The size shown is the task's total size; remaining size only decides whether this
            // branch runs.
            picViewHolder.sizeView.setText(StorageUtils.formatFileSize(task.getSize()));
            picViewHolder.itemView.setVisibility(View.VISIBLE);
            // Hidden in case a recycled holder was last bound in the result state.
            picViewHolder.resultLayout.setVisibility(View.GONE);
            if (task.isCompleted()) {
               picViewHolder.statusButton.setText("\u53bb\u5904\u7406");
            } else {
               picViewHolder.statusButton.setText(R.string.wechat_scanning);
            }
            // Stays null only for tasks that are not a SegmentTask, and then no thumbnail is
            // touched; collectPreviewImages itself never returns null.
            List<Block> list = null;
            if (task instanceof SegmentTask) {
               list = collectPreviewImages((SegmentTask) task);
            }
            if (list != null) {
               // At most three thumbnails are shown. With fewer, the unused frames go INVISIBLE so
               // they keep their space; frames in use are made VISIBLE again, as a recycled row may
               // have hidden them. An empty list changes nothing.
               if (list.size() > 2) {
                  picViewHolder.picFrame1.setVisibility(View.VISIBLE);
                  picViewHolder.picFrame2.setVisibility(View.VISIBLE);
                  // Block names serve as file paths and become file URIs by prefixing the scheme;
                  // entries past the third are ignored.
                  loadImage(picViewHolder.picView0, Uri.parse("file://" + list.get(0).name));
                  setVideoVisibility(list.get(0).name, picViewHolder.playIcon0);
                  loadImage(picViewHolder.picView1, Uri.parse("file://" + list.get(1).name));
                  setVideoVisibility(list.get(1).name, picViewHolder.playIcon1);
                  loadImage(picViewHolder.picView2, Uri.parse("file://" + list.get(2).name));
                  setVideoVisibility(list.get(2).name, picViewHolder.playIcon2);
               } else if (list.size() > 1) {
                  picViewHolder.picFrame1.setVisibility(View.VISIBLE);
                  loadImage(picViewHolder.picView0, Uri.parse("file://" + list.get(0).name));
                  setVideoVisibility(list.get(0).name, picViewHolder.playIcon0);
                  loadImage(picViewHolder.picView1, Uri.parse("file://" + list.get(1).name));
                  setVideoVisibility(list.get(1).name, picViewHolder.playIcon1);
                  picViewHolder.picFrame2.setVisibility(View.INVISIBLE);
               } else if (list.size() > 0) {
                  loadImage(picViewHolder.picView0, Uri.parse("file://" + list.get(0).name));
                  setVideoVisibility(list.get(0).name, picViewHolder.playIcon0);
                  picViewHolder.picFrame1.setVisibility(View.INVISIBLE);
                  picViewHolder.picFrame2.setVisibility(View.INVISIBLE);
               }
            }
         } else if (task.getProgress() == 2) {
            // In the result state the row is hidden, yet the result layout, its text and its icon
            // are still filled in; a later bind at progress 0 makes the row visible again.
            picViewHolder.statusButton.setVisibility(View.GONE);
            picViewHolder.showDefaultLayout.setVisibility(View.GONE);
            picViewHolder.sizeView.setVisibility(View.GONE);
            picViewHolder.itemView.setVisibility(View.GONE);
            // With no remaining size, the row is also shrunk to 0x0 so it takes no space, not only
            // hidden. Layout params are changed in place on the holder.
            if (task.getRemainingSize() <= 0) {
               ViewGroup.LayoutParams layoutParams = picViewHolder.itemView.getLayoutParams();
               layoutParams.height = 0;
               layoutParams.width = 0;
               picViewHolder.itemView.setLayoutParams(layoutParams);
            }
            picViewHolder.resultLayout.setVisibility(View.VISIBLE);
            // The freed-space text is HTML built from the text sizeView holds at this moment, not
            // from task.getSize().
            picViewHolder.cleanSizeView.setText(Html.fromHtml(this.resources.getString(R.string.wechat_free_spcae, picViewHolder.sizeView.getText())));
            picViewHolder.icon.setImageResource(task.getType());
         }
      }
   }

   /**
    * Builds a Fresco controller for the URI. Passing the old controller lets the drawee reuse it
    * when the view is rebound, and a null view does nothing.
    */
   private void loadImage(SimpleDraweeView simpleDraweeView, Uri uri) {
      if (simpleDraweeView != null) {
         // Thumbnails are decoded at a square size of thumbnailSize pixels
         ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(this.thumbnailSize, this.thumbnailSize)).build();
         simpleDraweeView.setController(Fresco.newDraweeControllerBuilder().setOldController(simpleDraweeView.getController()).setImageRequest(imageRequest).build());
      }
   }

   /**
    * Shows the play overlay when the name ends with mp4 and hides it otherwise. The check is
    * case-sensitive, so a.MP4 gets no overlay. An empty name or a null view leaves the overlay as
    * it was.
    */
   private void setVideoVisibility(String name, View view) {
      if (!TextUtils.isEmpty(name) && view != null) {
         if (name.endsWith("mp4")) {
            view.setVisibility(View.VISIBLE);
         } else {
            view.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Same two states as bindPicItem, without thumbnails. Progress 0 with a positive remaining size
    * shows size and status text, and progress 2 shows the freed-space result. Progress 0 with
    * nothing remaining changes nothing.
    */
   private void bindVoiceItem(VoiceViewHolder voiceViewHolder, DownloadTask task) {
      if (voiceViewHolder != null && task != null) {
         if (task.getProgress() == 0) {
            if (task.getRemainingSize() > 0) {
               voiceViewHolder.statusButton.setVisibility(View.GONE);
               voiceViewHolder.defaultLayout.setVisibility(View.VISIBLE);
               voiceViewHolder.sizeView.setVisibility(View.VISIBLE);
               voiceViewHolder.sizeView.setText(StorageUtils.formatFileSize(task.getSize()));
               voiceViewHolder.itemView.setVisibility(View.VISIBLE);
               voiceViewHolder.resultLayout.setVisibility(View.GONE);
               if (task.isCompleted()) {
                  voiceViewHolder.statusButton.setText("\u53bb\u5904\u7406");
               } else {
                  voiceViewHolder.statusButton.setText("\u626b\u63cf\u4e2d");
               }
            }
         } else if (task.getProgress() == 2) {
            voiceViewHolder.statusButton.setVisibility(View.GONE);
            voiceViewHolder.defaultLayout.setVisibility(View.GONE);
            voiceViewHolder.sizeView.setVisibility(View.GONE);
            voiceViewHolder.itemView.setVisibility(View.GONE);
            // Shrunk to 0x0 as in bindPicItem, and the freed-space text again comes from
            // sizeView's current text rather than from the task.
            if (task.getRemainingSize() <= 0) {
               ViewGroup.LayoutParams layoutParams = voiceViewHolder.itemView.getLayoutParams();
               layoutParams.height = 0;
               layoutParams.width = 0;
               voiceViewHolder.itemView.setLayoutParams(layoutParams);
            }
            voiceViewHolder.resultLayout.setVisibility(View.VISIBLE);
            voiceViewHolder.cleanSizeView.setText(Html.fromHtml(this.resources.getString(R.string.wechat_free_spcae, voiceViewHolder.sizeView.getText())));
            voiceViewHolder.icon.setImageResource(task.getType());
         }
      }
   }

   /**
    * Handles three progress values: 2 for the result, 1 for cleaning with a progress bar, and any
    * other value as the default layout, shown only when remaining size is positive.
    */
   private void bindDefaultItem(DefaultViewHolder defaultViewHolder, DownloadTask task) {
      if (defaultViewHolder != null && task != null) {
         // The task URL fills the result text line, and the icon is always the cache drawable
         // whatever the task type.
         defaultViewHolder.trustDelResult.setText(task.getUrl());
         defaultViewHolder.icon.setImageResource(R.drawable.ic_cache);
         // All three state layouts are hidden first so each branch below turns on only its own.
         // When no branch matches, for example progress 0 with nothing remaining, the row shows
         // none of them.
         defaultViewHolder.cleanResultLayout.setVisibility(View.GONE);
         defaultViewHolder.defaultLayout.setVisibility(View.GONE);
         defaultViewHolder.cleaningLayout.setVisibility(View.GONE);
         if (2 == task.getProgress()) {
            defaultViewHolder.sizeView.setVisibility(View.GONE);
            defaultViewHolder.itemView.setVisibility(View.GONE);
            if (task.getRemainingSize() <= 0) {
               ViewGroup.LayoutParams layoutParams = defaultViewHolder.itemView.getLayoutParams();
               layoutParams.height = 0;
               layoutParams.width = 0;
               defaultViewHolder.itemView.setLayoutParams(layoutParams);
            }
            defaultViewHolder.statusButton.setVisibility(View.GONE);
            defaultViewHolder.cleanResultLayout.setVisibility(View.VISIBLE);
            defaultViewHolder.cleanSizeView.setText(Html.fromHtml(this.resources.getString(R.string.wechat_free_spcae, defaultViewHolder.sizeView.getText())));
         } else if (1 == task.getProgress()) {
            defaultViewHolder.sizeView.setVisibility(View.GONE);
            defaultViewHolder.itemView.setVisibility(View.GONE);
            defaultViewHolder.statusButton.setVisibility(View.GONE);
            defaultViewHolder.cleaningLayout.setVisibility(View.VISIBLE);
            // Only a BlockTask updates the bar; for other tasks the bar keeps whatever progress it
            // last had.
            if (task instanceof BlockTask) {
               // The bar shows the complement of CachePaths.percent: a percent of 30 sets it to
               // 70, and a percent of 0 sets it to 100.
               int percent = CachePaths.percent(task.getRemainingSize(), task.getSize());
               defaultViewHolder.cleaningProgress.setProgress(100 - percent);
            }
         } else if (task.getRemainingSize() > 0) {
            defaultViewHolder.sizeView.setVisibility(View.VISIBLE);
            defaultViewHolder.sizeView.setText(StorageUtils.formatFileSize(task.getSize()));
            defaultViewHolder.itemView.setVisibility(View.VISIBLE);
            defaultViewHolder.defaultLayout.setVisibility(View.VISIBLE);
            // Made visible here, then hidden again below when a completed task is in state 3.
            defaultViewHolder.statusButton.setVisibility(View.VISIBLE);
            if (task.isCompleted()) {
               // A completed task in state 3 hides the button, so its text is set but not seen.
               // Any other completed task gets a fixed label followed by the total size formatted
               // by StorageUtils.
               if (3 == task.getState()) {
                  defaultViewHolder.statusButton.setVisibility(View.GONE);
                  defaultViewHolder.statusButton.setText("去处理");
               } else {
                  defaultViewHolder.statusButton.setText("立即清理 " + StorageUtils.formatFileSize(task.getSize()));
               }
            } else {
               defaultViewHolder.statusButton.setText(R.string.wechat_scanning);
            }
         }
      }
   }

   /**
    * Mirrors bindDefaultItem for the initial reset and for progress 2 and 1. In the default branch
    * the status button is always hidden and no status text is set.
    */
   private void bindReceiveItem(ReceiveViewHolder receiveViewHolder, DownloadTask task) {
      if (receiveViewHolder != null && task != null) {
         receiveViewHolder.trustDelResult.setText(task.getUrl());
         receiveViewHolder.icon.setImageResource(R.drawable.ic_cache);
         receiveViewHolder.cleanResultLayout.setVisibility(View.GONE);
         receiveViewHolder.defaultLayout.setVisibility(View.GONE);
         receiveViewHolder.cleaningLayout.setVisibility(View.GONE);
         if (2 == task.getProgress()) {
            receiveViewHolder.sizeView.setVisibility(View.GONE);
            receiveViewHolder.itemView.setVisibility(View.GONE);
            if (task.getRemainingSize() <= 0) {
               ViewGroup.LayoutParams layoutParams = receiveViewHolder.itemView.getLayoutParams();
               layoutParams.height = 0;
               layoutParams.width = 0;
               receiveViewHolder.itemView.setLayoutParams(layoutParams);
            }
            receiveViewHolder.statusButton.setVisibility(View.GONE);
            receiveViewHolder.cleanResultLayout.setVisibility(View.VISIBLE);
            receiveViewHolder.cleanSizeView.setText(Html.fromHtml(this.resources.getString(R.string.wechat_free_spcae, receiveViewHolder.sizeView.getText())));
         } else if (1 == task.getProgress()) {
            receiveViewHolder.sizeView.setVisibility(View.GONE);
            receiveViewHolder.itemView.setVisibility(View.GONE);
            receiveViewHolder.statusButton.setVisibility(View.GONE);
            receiveViewHolder.cleaningLayout.setVisibility(View.VISIBLE);
            if (task instanceof BlockTask) {
               int percent = CachePaths.percent(task.getRemainingSize(), task.getSize());
               receiveViewHolder.cleaningProgress.setProgress(100 - percent);
            }
         } else if (task.getRemainingSize() > 0) {
            receiveViewHolder.sizeView.setVisibility(View.VISIBLE);
            receiveViewHolder.sizeView.setText(StorageUtils.formatFileSize(task.getSize()));
            receiveViewHolder.itemView.setVisibility(View.VISIBLE);
            receiveViewHolder.defaultLayout.setVisibility(View.VISIBLE);
            receiveViewHolder.statusButton.setVisibility(View.GONE);
         }
      }
   }

   // Collects files from the newest time groups onward until at least three are found
   private List<Block> collectPreviewImages(SegmentTask segmentTask) {
      // Starts empty and is returned as is when the task is null or no segment matches, so the
      // caller never gets null.
      List<Block> previews = new ArrayList<>();
      if (segmentTask != null) {
         Segment segment = segmentTask.findSegment("1\u4e2a\u6708\u5185");
         if (segment != null) {
            previews.addAll(segment.getBlocks());
         }
         // A later segment is read only while fewer than three files have been collected. Its
         // blocks are added whole, so the list can pass three: 2 collected plus a segment of 4
         // gives 6, and callers use only the first three.
         if (previews.size() < 3 && (segment = segmentTask.findSegment("1\u4e2a\u6708\u524d")) != null) {
            previews.addAll(segment.getBlocks());
         }
         if (previews.size() < 3 && (segment = segmentTask.findSegment("3\u4e2a\u6708\u524d")) != null) {
            previews.addAll(segment.getBlocks());
         }
         if (previews.size() < 3 && (segment = segmentTask.findSegment("6\u4e2a\u6708\u524d")) != null) {
            previews.addAll(segment.getBlocks());
         }
      }
      return previews;
   }

   /**
    * Card for view type 0 with default, cleaning and result layouts. The status button reports
    * clicks, and the whole row does too only when the view's tag is 3.
    */
   public class DefaultViewHolder extends CardViewHolder {

      public View cleanResultLayout;
      public View cleaningLayout;
      public ProgressBar cleaningProgress;
      public TextView cleaningText;
      public View defaultLayout;
      public ImageView icon;
      public TextView trustDelResult;
      public TextView cleanSizeView;

      public DefaultViewHolder(View view, ItemClickListener itemClickListener) {
         super(view, itemClickListener);
         this.trustDelResult = (TextView) view.findViewById(R.id.tv_trust_del_result);
         this.icon = (ImageView) view.findViewById(R.id.iv_icon);
         this.defaultLayout = view.findViewById(R.id.ll_defalut);
         this.cleaningLayout = view.findViewById(R.id.ll_show_cleaning);
         this.cleanResultLayout = view.findViewById(R.id.ll_clean_result);
         this.cleaningProgress = (ProgressBar) view.findViewById(R.id.pb_cleaning);
         this.cleaningText = (TextView) view.findViewById(R.id.tv_cleaning);
         this.cleanSizeView = (TextView) view.findViewById(R.id.tv_clean_size);
         if (itemClickListener != null) {
            Object tag = view.getTag();
            if ((tag instanceof Integer) && 3 == ((Integer) tag).intValue()) {
               view.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     int adapterPosition = DefaultViewHolder.this.position;
                     if (adapterPosition != -1) {
                        itemClickListener.onItemClick(view, adapterPosition);
                     }
                  }
               });
            }
            this.statusButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  int adapterPosition = DefaultViewHolder.this.position;
                  if (adapterPosition != -1) {
                     itemClickListener.onItemClick(view, adapterPosition);
                  }
               }
            });
         }
      }
   }

   /**
    * Card for view types 2 and 4: three thumbnail frames, each with a video play overlay, plus a
    * default and a result layout. Both the row and the picture area report clicks.
    */
   public class PicViewHolder extends CardViewHolder {

      public View picFrame0;
      public View picFrame1;
      public View picFrame2;
      public View picItem;
      public SimpleDraweeView picView0;
      public SimpleDraweeView picView1;
      public SimpleDraweeView picView2;
      public View playIcon0;
      public View playIcon1;
      public View playIcon2;
      public View resultLayout;
      public View showDefaultLayout;
      public ImageView icon;
      public TextView cleanSizeView;

      public PicViewHolder(View view, ItemClickListener itemClickListener) {
         super(view, itemClickListener);
         this.showDefaultLayout = view.findViewById(R.id.ll_show_default);
         this.resultLayout = view.findViewById(R.id.ll_result);
         this.icon = (ImageView) view.findViewById(R.id.iv_icon);
         this.cleanSizeView = (TextView) view.findViewById(R.id.tv_clean_size);
         this.picItem = view.findViewById(R.id.vg_pic_item);
         if (itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  int adapterPosition = PicViewHolder.this.position;
                  if (adapterPosition != -1) {
                     itemClickListener.onItemClick(view, adapterPosition);
                  }
               }
            });
            this.picItem.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  int adapterPosition = PicViewHolder.this.position;
                  if (adapterPosition != -1) {
                     itemClickListener.onItemClick(view, adapterPosition);
                  }
               }
            });
         }
         this.picView0 = (SimpleDraweeView) view.findViewById(R.id.sdv0);
         this.picView1 = (SimpleDraweeView) view.findViewById(R.id.sdv1);
         this.picView2 = (SimpleDraweeView) view.findViewById(R.id.sdv2);
         this.picFrame0 = view.findViewById(R.id.fl0);
         this.picFrame1 = view.findViewById(R.id.fl1);
         this.picFrame2 = view.findViewById(R.id.fl2);
         this.playIcon0 = view.findViewById(R.id.iv_video_play0);
         this.playIcon1 = view.findViewById(R.id.iv_video_play1);
         this.playIcon2 = view.findViewById(R.id.iv_video_play2);
      }
   }

   /**
    * Card for view type 3. It uses the same layout ids as the default card and adds a receive item
    * that reports clicks; the whole row also reports them when the view is tagged 3.
    */
   public class ReceiveViewHolder extends CardViewHolder {

      public View cleanResultLayout;
      public View cleaningLayout;
      public ProgressBar cleaningProgress;
      public TextView cleaningText;
      public View defaultLayout;
      public ImageView icon;
      public TextView trustDelResult;
      public View receiveItem;
      public TextView cleanSizeView;

      public ReceiveViewHolder(View view, ItemClickListener itemClickListener) {
         super(view, itemClickListener);
         this.trustDelResult = (TextView) view.findViewById(R.id.tv_trust_del_result);
         this.icon = (ImageView) view.findViewById(R.id.iv_icon);
         this.defaultLayout = view.findViewById(R.id.ll_defalut);
         this.cleaningLayout = view.findViewById(R.id.ll_show_cleaning);
         this.cleanResultLayout = view.findViewById(R.id.ll_clean_result);
         this.cleaningProgress = (ProgressBar) view.findViewById(R.id.pb_cleaning);
         this.cleaningText = (TextView) view.findViewById(R.id.tv_cleaning);
         this.cleanSizeView = (TextView) view.findViewById(R.id.tv_clean_size);
         this.receiveItem = view.findViewById(R.id.vg_receive_item);
         if (itemClickListener != null) {
            Object tag = view.getTag();
            if ((tag instanceof Integer) && 3 == ((Integer) tag).intValue()) {
               view.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     int adapterPosition = ReceiveViewHolder.this.position;
                     if (adapterPosition != -1) {
                        itemClickListener.onItemClick(view, adapterPosition);
                     }
                  }
               });
            }
            this.receiveItem.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  int adapterPosition = ReceiveViewHolder.this.position;
                  if (adapterPosition != -1) {
                     itemClickListener.onItemClick(view, adapterPosition);
                  }
               }
            });
         }
      }
   }

   /**
    * Card for view type 1 with a default and a result layout; both the row and the voice item
    * report clicks.
    */
   public class VoiceViewHolder extends CardViewHolder {

      public View defaultLayout;
      public ImageView icon;
      public View resultLayout;
      public View voiceItem;
      public TextView cleanSizeView;

      public VoiceViewHolder(View view, ItemClickListener itemClickListener) {
         super(view, itemClickListener);
         this.defaultLayout = view.findViewById(R.id.ll_show_default);
         this.resultLayout = view.findViewById(R.id.ll_result);
         this.icon = (ImageView) view.findViewById(R.id.iv_icon);
         this.cleanSizeView = (TextView) view.findViewById(R.id.tv_clean_size);
         this.voiceItem = view.findViewById(R.id.vg_voice_item);
         if (itemClickListener != null) {
            view.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  int adapterPosition = VoiceViewHolder.this.position;
                  if (adapterPosition != -1) {
                     itemClickListener.onItemClick(view, adapterPosition);
                  }
               }
            });
            this.voiceItem.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                  int adapterPosition = VoiceViewHolder.this.position;
                  if (adapterPosition != -1) {
                     itemClickListener.onItemClick(view, adapterPosition);
                  }
               }
            });
         }
      }
   }

   /**
    * Base for all four cards. It holds the scanning-state views plus the shared name, path, size
    * and status views that onBindContentViewHolder fills before handing off to the per-card bind
    * method.
    */
   public abstract class CardViewHolder extends ContentViewHolder {

      public ImageView progressIcon;
      public TextView infoView;
      public TextView nameView;
      /**
       * Stays -1 until the holder is first bound, and every click handler drops clicks while it is
       * -1.
       */
      public int position = -1;
      public View mainContent;
      public View scanningLayout;
      public ImageView scanningIcon;
      public TextView scanningName;
      public TextView sizeView;
      public TextView statusButton;

      public CardViewHolder(View view, ItemClickListener itemClickListener) {
         super(view);
         this.scanningLayout = view.findViewById(R.id.ll_scanning);
         this.mainContent = view.findViewById(R.id.ll_main_content);
         // Looked up through scanningLayout, so every card layout must contain ll_scanning, or
         // construction throws a NullPointerException.
         this.scanningIcon = (ImageView) this.scanningLayout.findViewById(R.id.iv_scanning_icon);
         this.scanningName = (TextView) this.scanningLayout.findViewById(R.id.tv_scanning_name);
         this.progressIcon = (ImageView) view.findViewById(R.id.junk_sort_item_apk_progress);
         this.nameView = (TextView) view.findViewById(R.id.tv_trust_name);
         this.sizeView = (TextView) view.findViewById(R.id.tv_trust_size);
         this.infoView = (TextView) view.findViewById(R.id.tv_trust_info);
         this.statusButton = (TextView) view.findViewById(R.id.btn_scan_status);
      }
   }
}
