${config}
