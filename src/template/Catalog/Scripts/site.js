// Scripts of the catalog page.
function showPicture(name) {
  window.open(name, "picture", "width=400,height=400");
}
